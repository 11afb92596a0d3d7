/*
 * Bottom popup offering free exam materials. It shows the current exam's title, a QR image loaded
 * from a URL, a close button and a follow button. The follow button launches a WeChat mini program
 * at WeChatConfig.servicePath plus the given path suffix, using the shared WeChat API held by
 * BaseActivity. showAtAnchor places the popup at the bottom of the screen, anchored to a view
 * found by its id.
 */
package com.prisavan.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.activities.BaseActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import util.ViewClickListener;

/**
 * 领取免费资料的弹出界面
 */
public class FreeCollarPopup extends PopupWindow {
    private TextView courseNameView;
    private CircleNetworkImage qrCodeImage;
    private ImageView closeButton;
    private ImageView followButton;
    private String pathSuffix;
    private String imageUrl;
    private Context context;
    private Activity activity;

    public FreeCollarPopup(Context context, String imageUrl, String pathSuffix) {
        this.context = context;
        // The context must be an Activity; any other context fails this cast.
        activity= (Activity) context;
        this.imageUrl = imageUrl;
        this.pathSuffix = pathSuffix;
        View contentView = LayoutInflater.from(this.context)
                .inflate(R.layout.pop_free_collar_gzh, null, false);
        setContentView(contentView);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Full screen width, with a height that wraps the layout.
        ViewGroup.LayoutParams wrapContent = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(wrapContent.width);
        setHeight(wrapContent.height);
        setFocusable(true);
        // With focus, outside touch and a background all set, a touch outside the popup closes it.
        setOutsideTouchable(true);
        setAnimationStyle(R.style.pop_animation);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        courseNameView = (TextView) contentView.findViewById(R.id.pop_course_name);
        qrCodeImage = (CircleNetworkImage) contentView.findViewById(R.id.qr_code_cni);
        closeButton = (ImageView) contentView.findViewById(R.id.pop_close_iv);
        followButton = (ImageView) contentView.findViewById(R.id.free_collar_follow_now_iv);

        // Runs only after every view field has been found, since setupViews uses all of them.
        setupViews();
    }

    private void setupViews() {
        // The title is the exam title from the app-wide course selection followed by a fixed
        // suffix.
        courseNameView.setText(App.getAppInstance().homeCourseSelection.getExamTitle() + "通关资料限时免费领");
        qrCodeImage.setDefaultImageResId(R.mipmap.public_code);
        qrCodeImage.setImageUrl(imageUrl,
                App.imageLoader);
        qrCodeImage.setRound(true, 4);

        closeButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });

        followButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // A null or empty suffix makes the follow button do nothing.
                if (pathSuffix != null && !pathSuffix.isEmpty()) {
                    // Without a WeChat API instance, no request is sent and a network error toast
                    // is shown instead.
                    if (BaseActivity.wxApi!=null){
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = WeChatConfig.originalId; // 填小程序原始id
                        // The mini program path is the configured service path with the suffix
                        // appended.
                        req.path = WeChatConfig.servicePath + pathSuffix;  //拉起的小程序的path
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        BaseActivity.wxApi.sendReq(req);
                    }else {
                        CustomToast toast = CustomToast.makeText(context,
                                context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }

            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
    }

    public void showAtAnchor(int resourceId,Activity activity){
        try {
            // Any exception while finding the view or showing the popup is printed and dropped,
            // which leaves the popup hidden.
            View rootView=activity.findViewById(resourceId);
            showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            VdsAgent.showAtLocation(this, rootView, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
