/*
 * Receives WeChat payment results and forwards them to the app's payment screen. onCreate builds
 * the IWXAPI with WeChatConfig.groupPath as its app id and hands the launching intent to
 * handleIntent, which calls onReq or onResp. onResp converts the result code into a "payresp"
 * extra and then closes this activity.
 */
package com.prisavan.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.WeChatConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调对象
 *
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * 客户端和微信服务器通信的门面接口，其中handleIntent方法用于处理微信终端发送过来的数据，
	 * onResp用来接受从微信请求后的回调信息，其中包括了支付返回结果，第三方授权的返回code，
	 * 第三方分享请求结果等，具体见onResp方法介绍。
	 */
	private IWXAPI api;

	/**
	 * 当前上下文
	 */
	protected Context context;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object must exist before handleIntent dispatches the intent to the callbacks.
		this.api = WXAPIFactory.createWXAPI(this, WeChatConfig.groupPath);
		context=WXPayEntryActivity.this;
		this.api.handleIntent(this.getIntent(), this);
	}

	/**
	 * 请求回调
	 * @param baseReq 请求对象
	 */
	@Override
	public void onReq(BaseReq baseReq) {
		// Requests are ignored; the activity just closes.
		this.finish();
	}

	/**
	 * 响应回调
	 * @param baseResp  请求对象
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		// Codes 0, -1 and -2 each start the activity whose class matches
		// App.getAppInstance().payActivity, with its own payresp value: 40055, 40056 and 40057
		// respectively. Any other code only closes this activity.
		switch (baseResp.errCode) {
			case 0:// 支付成功
				Intent intent=new Intent();
				// The target class is read from the live payActivity instance, so that field must
				// be set before a payment result arrives.
				intent.setClass(this, App.getAppInstance().payActivity.getClass());
				intent.putExtra("payresp",40055);
				this.startActivity(intent);
				this.finish();
				break;
			case -1:// 错误
				Intent intent2=new Intent();
				intent2.setClass(this, App.getAppInstance().payActivity.getClass());
				intent2.putExtra("payresp",40056);
				this.startActivity(intent2);
				this.finish();
				break;
			case -2:// 用户手动取消
				Intent intent3=new Intent();
				intent3.setClass(this, App.getAppInstance().payActivity.getClass());
				intent3.putExtra("payresp",40057);
				this.startActivity(intent3);
				this.finish();
				break;
			default:
				this.finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
