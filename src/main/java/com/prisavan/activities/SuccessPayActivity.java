/*
 * Shows the screen that follows a successful payment and fills it from two server calls. onCreate
 * reads a return flag and a member id from the intent, binds the click handlers, then requests the
 * public-account info and, only when a member id was passed, the teacher QR data. The teacher QR
 * response is parsed in handleJson and sent through the handler to updateQrcodeView. That method
 * shows either the head teacher's QR code with a copy button or the default public-account code
 * with a follow button. Entering the course opens a course page chosen from the parsed data,
 * records the payment result and closes this screen.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.bean.AppGZHInfo;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TeacherQrcode;
import com.prisavan.fragments.HomeFragment;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import account.AppPrefs;
import app.util.ListUtils;
import app.util.NetworkUtil;

/**
 * 支付成功后跳转页面
 */
public class SuccessPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView enterCurriculumView; //进入课程
    private TextView msgContentView; //信息内容
    private NetworkImageView wxImageView; //微信二维码
    private TextView wxTipsView; //微信二维码提示
    private LinearLayout wxCopyLayout; //复制微信
    private LinearLayout goFollowLayout; //去关注
    private TeacherQrcode teacherQrcode;
    private String memberSystemId;
    /**
     * WeChat id copied by the copy button; it is set only when the head teacher branch is shown,
     * and it is cleared when a copy is tried offline.
     */
    private String wxCode;
    private AppGZHInfo gzhInfo;
    /**
     * Read from the intent but only passed to jumpToCourse.
     */
    private boolean needSuccessReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_pay);
        readIntentExtras();
        initViews();
        initialize();
        // Without a member id, the teacher QR request is never sent, so the views keep their
        // layout text and the default public_code image.
        if (memberSystemId != null) {
            requestTeacherQrcode();
        }
    }

    private void readIntentExtras() {
        // Extra keys are read exactly as spelled here, so a sender must use the same strings or
        // the defaults apply.
        needSuccessReturn = getIntent().getBooleanExtra("needSuccesssReturn", false);
        memberSystemId = getIntent().getStringExtra("memberSystemid");
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        enterCurriculumView = (TextView) findViewById(R.id.enter_curriculum);
        enterCurriculumView.setOnClickListener(this);
        msgContentView = (TextView) findViewById(R.id.msg_content);
        wxTipsView = (TextView) findViewById(R.id.wx_tips);

        goFollowLayout = (LinearLayout) findViewById(R.id.go_follow);
        goFollowLayout.setOnClickListener(this);
        wxCopyLayout = (LinearLayout) findViewById(R.id.wx_copy);
        wxCopyLayout.setOnClickListener(this);
        wxImageView = (NetworkImageView) findViewById(R.id.wx_img);
        // Shown until setImageUrl loads a URL, and whenever no teacher QR data arrives.
        wxImageView.setDefaultImageResId(R.mipmap.public_code);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.enter_curriculum) { //进入课程
            jumpToCourse(needSuccessReturn);
        } else if (id == R.id.go_follow) { //去关注
            HomeFragment.openWeChat(context);
        } else if (id == R.id.wx_copy) { //复制微信
            if (NetworkUtil.isNetworkAvailable(context)) {
                HeadmasterActivity.copyWechatAndOpen(context, wxCode);
            } else {
                // wxCode is emptied here, so a later copy attempt sends an empty value even after
                // the network returns.
                wxCode = "";
                showToastFromResource(R.string.network_error);
            }
        }
    }

    /**
     * 更新班主任二维码相关UI
     */
    private void updateQrcodeView() {
        // Nothing changes unless a parsed TeacherQrcode exists, so a failed or non-zero response
        // leaves the screen as laid out.
        if (!ListUtils.isEmpty(teacherQrcode) && teacherQrcode != null) {
            // Both flags must be the string "1", for example isBuy "1" with isShowBanzhuren "0"
            // falls to the public-account branch.
            if ("1".equals(teacherQrcode.getIsBuy()) && "1".equals(teacherQrcode.getIsShowBanzhuren())) { //显示班主任二维码
                msgContentView.setText(teacherQrcode.getBanzhurenLabelTitle());
                wxTipsView.setText(teacherQrcode.getBanzhurenQrcodeTitle());
                wxImageView.setImageUrl(teacherQrcode.getBanzhurenQrcodeUrl(), App.imageLoader);
                wxCode = teacherQrcode.getBanzhurenwx();
                wxCopyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(wxCopyLayout, View.VISIBLE);
                goFollowLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(goFollowLayout, View.GONE);
            } else { //显示默认公众号二维码
                msgContentView.setText("关注公众号，课程答疑、主页\n动态一手掌握");
                wxTipsView.setText("亿题库公众号");
                wxImageView.setImageUrl(teacherQrcode.getGzhQrCode(), App.imageLoader);
                // Only one of the copy and follow buttons is visible at a time. Each setVisibility
                // is mirrored to VdsAgent so the tracker sees the change.
                wxCopyLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(wxCopyLayout, View.GONE);
                goFollowLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(goFollowLayout, View.VISIBLE);
            }
        }
    }

    public void requestTeacherQrcode() {
        HashMap<String, String> map = new HashMap<>();
        // Keeps only the text before the first pipe, for example "123|abc" becomes "123". The
        // field itself is overwritten, so later calls reuse the trimmed id.
        if (memberSystemId.contains("|")) {
            String[] parts = memberSystemId.split("\\|");
            memberSystemId = parts[0];
        }
        map.put("id", memberSystemId);
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("market", App.channelCode);
        // Request code 2072 routes the response to the matching case in handleJson.
        request(App.apiBaseUrl + "/fanli/getTeacherQrcode", "【推荐有礼】获取班主任二维码和公众号二维码",
                map, 2072);
    }

    public void initialize() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("market", App.channelCode);
        // Uses the category of the current home course selection, the same value passed as examId
        // when opening a course.
        map.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        request(App.apiBaseUrl + "/userInfo/getAppGZHInfo",
                "【首页】获取公众号信息", map, 337009, false, false);
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int requestCode) {
        super.handleJson(jsonObject, requestCode);
        switch (requestCode) {
            case 2072: //获取班主任二维码和公众号二维码
                try {
                    // optInt gives 0 when errcode is absent, so a response without it is treated
                    // as success. A missing teacherInfo then throws JSONException, which is caught
                    // and leaves the view unchanged.
                    if (jsonObject.optInt("errcode") == 0) {
                        teacherQrcode = new Gson().fromJson(jsonObject.getString("teacherInfo"), TeacherQrcode.class);
                        // The view update runs later, from onHandlerMessage, not inside the
                        // response callback.
                        handler.obtainMessage(2072).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 337009: //获取公众号信息
                // The whole response object is mapped, not a nested field. The result is only read
                // in onResume.
                gzhInfo = new Gson().fromJson(jsonObject.toString(), AppGZHInfo.class);
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 2072: //获取班主任二维码和公众号二维码
                updateQrcodeView();
                break;
        }
    }

    /**
     * 跳转到课程
     *
     * @param needReturn 是否需要返回上一页
     */
    private void jumpToCourse(boolean needReturn) {
        Intent intent;

        if (!MainActivity.isClassroomApp()) {
            intent = new Intent(context, MyCourseActivityNew.class);
            intent.putExtra("examId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");

            HomeSelectCourse.CourseListBean courseListBean = null;
            // Picks the first course in the home selection whose id equals the purchased course
            // id. With no QR data or no match, currentCourse is passed instead.
            for (HomeSelectCourse.CourseListBean selectCourse : App.getAppInstance().homeCourseSelection.getCourseList()) {
                if (teacherQrcode != null && selectCourse.getId().equals(teacherQrcode.getCourseId())) { //跳转到购买的默认页面
                    courseListBean = selectCourse;
                    break;
                }
            }
            intent.putExtra("courseListBean", courseListBean == null ? App.getAppInstance().currentCourse : courseListBean);
        } else {
            // The classroom build opens the VIP course page without extras.
            intent = new Intent(context, MyVIPCourseActivity.class);
        }

        context.startActivity(intent);
        // The payment result is recorded only on this path, just before this screen finishes.
        AppPrefs.getInstance().setPayResult(context, true);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        String wxName = "";
        if (!ListUtils.isEmpty(gzhInfo)) {
            // wxName stays "" unless the account info holds a non-empty name.
            if (!"".equals(gzhInfo.getGzhName())) {
                wxName = gzhInfo.getGzhName();
            }
        }
        // The dialog flag is 1 or 0 depending on the pending WeChat selection. It is reset to -1
        // after showing, so the dialog appears once per selection, and any other value shows
        // nothing.
        if (WeChatConfig.defaultSelection == 1) {
            HomeFragment.showWxAuthorizeDialog(context, wxName, true);
            WeChatConfig.defaultSelection = -1;
        } else if (WeChatConfig.defaultSelection == 0) {
            HomeFragment.showWxAuthorizeDialog(context, wxName, false);
            WeChatConfig.defaultSelection = -1;
        }
    }

    /**
     * 设置状态栏
     */
    @Override
    public void setupStatusBar() {
        // Adds nothing to the base status bar setup.
        super.setupStatusBar();
    }
}
