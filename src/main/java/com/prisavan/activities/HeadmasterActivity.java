/*
 * Shows the class teacher for the course id passed as the "coursid" extra: head image, name, QR
 * code and WeChat id, fetched from findMyTeacher. handleJson stores the teacher fields and posts
 * handler message 288, which onHandlerMessage turns into a call to bindTeacher. The copy button
 * passes the stored wechatId to the static copyWechatAndOpen, which puts it on the clipboard and
 * launches the WeChat app.
 */
package com.prisavan.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.NetworkUtil;

public class HeadmasterActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * This and the next three fields are filled from teacherInfo in handleJson and read by
     * bindTeacher.
     */
    private String headImgUrl;
    private String teacherName;
    /**
     * Cleared by onClick when there is no network, so later taps report an empty id until a new
     * response fills it again.
     */
    private String wechatId;
    private String qrCodeUrl;
    private Button copyWxButton;
    private CircleNetworkImage headImage;
    private NetworkImageView wxQrImage;
    private TextView wxText;
    private ImageView backImage;
    private TextView teacherNameText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headmaster);
        initialize();
        requestTeacherInfo();
    }

    private void initialize() {


        wxText = (TextView) findViewById(R.id.tv_wx);
        backImage = (ImageView) findViewById(R.id.gobcak_iv);
        backImage.setOnClickListener(this);
        copyWxButton = (Button) findViewById(R.id.btn_gowx);
        copyWxButton.setOnClickListener(this);
        headImage = (CircleNetworkImage) findViewById(R.id.iv_headImg);
        wxQrImage = (NetworkImageView) findViewById(R.id.niv_Wx);
        teacherNameText = (TextView) findViewById(R.id.tv_nane);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gowx:
                // The id is copied only when a network is available; otherwise the stored id is
                // dropped and a network error shown.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    copyWechatAndOpen(context, wechatId);
                } else {
                    wechatId = "";
                    showToastFromResource(R.string.network_error);
                }

                break;

            case R.id.gobcak_iv:
                finish();
                break;

        }

    }

    /**
     * 复制微信号并启动微信。
     */
    public static void copyWechatAndOpen(Context context, String wechatId) {
        // An empty or null id stops here with the empty-id toast.
        if (!TextUtils.isEmpty(wechatId)) {
            Toast toast = CustomToast.makeToast(context, "微信号已复制~",
                    Toast.LENGTH_SHORT);
            toast.show();
            ClipboardManager clip = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("wx", wechatId);
            // Copies and launches only when WeChat is reported installed and a clipboard service
            // exists; otherwise the install prompt is shown.
            if (wxApi.isWXAppInstalled() && clip != null) {
                clip.setPrimaryClip(mClipData);
                //跳转微信主界面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Targets WeChat's launcher activity by explicit component; FLAG_ACTIVITY_NEW_TASK
                // is required when the Context passed in is not an Activity.
                ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                context.startActivity(intent);
            } else {
                toast = CustomToast.makeToast(context, "请安装微信~",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            Toast toast = CustomToast.makeToast(context, "微信号为空~",
                    Toast.LENGTH_SHORT);
            toast.show();

        }

    }

    public void requestTeacherInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());// 登录用户ID
        // Request type 288 routes the reply to handleJson and is reused there as the handler
        // message code.
        params.put("courseId", getIntent().getStringExtra("coursid"));

        request(App.apiBaseUrl + "/myStudyCenter/findMyTeacher", "【我的班主任】学习中心_我的班主任", params, 288);


    }

    @Override
    protected void handleJson(JSONObject response, int requestType) {
        super.handleJson(response, requestType);
        handler.obtainMessage(288).sendToTarget();

        switch (requestType) {
            case 288:
                //我的班主任信息
                if ("0".equals(response.optString("errcode"))) {
                    JSONObject teacherInfo = response
                            .optJSONObject("teacherInfo");
                    headImgUrl = teacherInfo.optString("headImg");
                    teacherName = teacherInfo.optString("name");
                    wechatId = teacherInfo.optString("weixinhao");
                    qrCodeUrl = teacherInfo.optString("qrcode");
                    // Posted after the fields are parsed, so the bindTeacher it triggers shows the
                    // new teacher.
                    handler.obtainMessage(288)
                            .sendToTarget();
                } else {
                    CustomToast.makeToast(getApplicationContext(),
                            "数据加载失败~", Toast.LENGTH_SHORT).show();
                }
                break;

        }


    }


    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {

            case 288:
                // 我的班主任
                bindTeacher();

                break;
        }


    }


    /**
     * 显示班主任信息
     */
    private void bindTeacher() {
        headImage.setImageUrl(headImgUrl, App.imageLoader);
        wxQrImage.setImageUrl(qrCodeUrl, App.imageLoader);
        teacherNameText.setText(teacherName);
        // A null id would print as the label followed by null, so the label is blanked whenever
        // the id is empty; TextUtils.isEmpty(null) is true.
        wxText.setText("微信号：" + wechatId);
        if (TextUtils.isEmpty(wechatId)) {
            wxText.setText("");
        }

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
