/*
 * Shows the text of an already signed agreement in a WebView. onCreate needs the "Agreementid"
 * extra and closes the screen with a toast if it is missing. Otherwise initialize requests the
 * agreement, handleResponse keeps its content when errcode is 0, and message 1 makes
 * onHandlerMessage load that HTML into the WebView.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.prisavan.App;
import com.prisavan.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;

import org.json.JSONObject;

public class SignAgreementDetailsActivity extends BaseActivity {

	private String agreementId;
	private String agreementContent;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signed_agreement_details_activity);
		// Views are bound before the id check, so webView exists by the time the reply's message
		// arrives.
		initViews();

		agreementId = getIntent().getStringExtra("Agreementid");
		if (agreementId == null) {
			showToast("agreementId不能为空");
			finish();
			return;
		}
		initialize();

	}

	@Override
	public void setupStatusBar() {
		super.setupStatusBar();
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.agreement_webview);
	}

	private void initialize() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", App.getAccount(context).getSessionid());
		params.put("uid", App.getAccount(context).getUid());
		params.put("agreementid", agreementId);
		request(App.apiBaseUrl+"/setting/findSignedAgreement",
				"【我的协议】获取已签协议", params, 65541);
	}

	@Override
	protected void handleResponse(String response, int what) throws Exception {
		super.handleResponse(response, what);
			switch (what) {
				case 65541:
					JSONObject jsonObject = new JSONObject(response);
					// Message 1 is sent whatever errcode is; with a nonzero code, agreementContent
					// keeps its earlier value, which is null on a first load.
					if (jsonObject.optInt("errcode") == 0) {
						agreementContent = jsonObject.getString("content");
					}
					handler.obtainMessage(1).sendToTarget();
					break;
			}
	}

	@Override
	protected void onHandlerMessage(Message msg){
		switch(msg.what){
			case 1:
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.loadDataWithBaseURL(null, agreementContent, "text/html", "UTF-8", null);
				VdsAgent.loadDataWithBaseURL(webView, null, agreementContent, "text/html", "UTF-8", null);
				break;
		}
	}
}
