/*
 * Lets the user redeem a code. The redeem button becomes clickable once the input holds at least 8
 * characters. A tap sends the account uid and session, the channel and the code to a gateway
 * endpoint, and the JSON errcode in the reply is mapped to a success or failure dialog. The
 * failure dialog's OK button opens a bottom sheet that can start the phone dialer. Both the
 * success dialog and the header link open the exchange record screen.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.AttentionDialog;

import imageloader.ImageLoader;

import com.prisavan.App;
import com.prisavan.utils.OnSingleClickListener;
import app.util.LoginChecker;
import app.util.VolleyHttpUtil;
import com.cqwgquestionbank_firetfw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des: 兑换中心
 */
public class ExchangeCenterActivity extends BaseActivity {
    private static String TAG = ExchangeCenterActivity.class.getSimpleName();

    EditText codeEditText;
    TextView redeemButton;
    TextView recordText;
    ImageView clearImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_center);
        initViews();
    }

    private void initViews() {
        codeEditText = (EditText) findViewById(R.id.input_ec_code_ed);
        redeemButton = (TextView) findViewById(R.id.redeem_now_btn);
        recordText = (TextView) findViewById(R.id.exchange_record);
        clearImage = (ImageView) findViewById(R.id.clear_redemption_code_iv);

        // The watcher enables the button and shows the clear icon as the user types.
        codeEditText.addTextChangedListener(codeTextWatcher);
        redeemButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The watcher already makes the button unclickable below 8 characters; this check
                // repeats that limit at tap time.
                if (codeEditText.getText().length() >= 8) {
                    redeemCode(codeEditText.getText().toString().trim());
                }
            }
        });
        recordText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                startActivity(new Intent(ExchangeCenterActivity.this, ExchangeRecordActivity.class));
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                codeEditText.setText("");
            }
        });
    }

    TextWatcher codeTextWatcher = new TextWatcher() {
        // The latest text from onTextChanged, read again in afterTextChanged to decide whether the
        // clear icon is shown.
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence text, int i, int i1, int i2) {
            lastText = text;
            // Empty input hides the clear icon; afterTextChanged shows it again once any text
            // exists.
            if (text == null || text.length() == 0) {
                clearImage.setVisibility(View.GONE);
            }
            // With 7 characters the button keeps the normal background and ignores taps; the 8th
            // character switches it to the filled background and makes it clickable.
            if (text.length() >= 8) {
                redeemButton.setBackground(getResources().getDrawable(R.drawable.shape_ec_code_btn_bg_hasvalue));
                redeemButton.setClickable(true);
            } else {
                redeemButton.setBackground(getResources().getDrawable(R.drawable.shape_ec_code_btn_bg_normal));
                redeemButton.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (lastText.length() > 0) {
                clearImage.setVisibility(View.VISIBLE);
            }
        }
    };

    private void redeemCode(String invitationCode) {
        HashMap<String, String> params = new HashMap<>();
        // Uid and session come from the stored account; the channel code and the trimmed code
        // complete the request.
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("invitationCode", invitationCode);

        VolleyHttpUtil.sendGatewayRequest(this, getClass().getSimpleName(),
                App.apiBaseUrl + "/fanli/useInvitationCode", "h5扫码后/使用邀请码",
                params, response -> {
                    try {
                        JSONObject responseResult = new JSONObject(response);
                        // optInt returns 0 when errcode is absent, which takes the success branch.
                        int errcode = responseResult.optInt("errcode");
                        if (errcode == 0) {
                            showResultDialog(true, 0);
                        } else if (40003 == errcode) {
                            showResultDialog(false, 40003);
                        } else {
                            //40002
                            showResultDialog(false, 40002);
                        }

                        dismissLoading();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // A request failure passes -1, which shows the "code does not exist" message.
                    showResultDialog(false, -1);
                });
    }

    private void showResultDialog(boolean isSuccess, int errorCode) {
        // A new dialog is built on each result, so the isShowing check below always shows it.
        final AttentionDialog dialog = new AttentionDialog(context, 0, 0, View.inflate(context, R.layout.dialog_exchange_result, null), R.style.MyDialogStyle);
        Window window = dialog.getWindow();
        if (window != null)
            window.setWindowAnimations(R.style.share_popupwindow_anim);//添加动画
        if (!dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        } else {
            dialog.dismiss();
        }
        ImageView resultImageView = (ImageView) dialog.findViewById(R.id.dialog_ec_result);
        TextView titleText = (TextView) dialog.findViewById(R.id.dialog_ec_result_text);
        TextView viewNowText = (TextView) dialog.findViewById(R.id.view_now);
        TextView goShoppingAgainText = (TextView) dialog.findViewById(R.id.go_shopping_again);

        LinearLayout onSuccessLayout = (LinearLayout) dialog.findViewById(R.id.onsuccess_layout);
        LinearLayout onFailLayout = (LinearLayout) dialog.findViewById(R.id.onfail_layout);
        TextView failTipsText = (TextView) dialog.findViewById(R.id.fail_tips);
        TextView okBtn = (TextView) dialog.findViewById(R.id.ok_btn);

        // Success shows the layout with the view and shop-again links; failure shows the layout
        // with the reason text and the OK button.
        dialog.setCanceledOnTouchOutside(true);
        if (isSuccess) {
            onFailLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(onFailLayout, View.GONE);
            onSuccessLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(onSuccessLayout, View.VISIBLE);
            titleText.setText("兑换成功");
            ImageLoader.with(this).loadResource(R.mipmap.ec_dialog_success_icon).into(resultImageView);
        } else {
            // 40002 means the code was already used and 40003 means the campaign has ended; any
            // other value, including -1, means the code does not exist.
            if (errorCode == 40002) {
                failTipsText.setText("兑换码已使用，兑换失败");
            } else if (errorCode == 40003) {
                failTipsText.setText("活动失效，兑换失败");
            } else {
                failTipsText.setText("兑换码不存在");
            }
            onSuccessLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(onSuccessLayout, View.GONE);
            onFailLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(onFailLayout, View.VISIBLE);
            titleText.setText("兑换失败");
            ImageLoader.with(this).loadResource(R.mipmap.ec_dialog_fail_icon).into(resultImageView);
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The result dialog closes first, then the dial sheet opens.
                dialog.dismiss();
                showCallDialog();
            }
        });
        viewNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                startActivity(new Intent(ExchangeCenterActivity.this, ExchangeRecordActivity.class));
                dialog.dismiss();
            }
        });
        goShoppingAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
    }

    private void showCallDialog() {
        // Sets up a full-size, transparent bottom sheet with a dial option and a cancel option.
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View rootView = LayoutInflater.from(context).inflate(R.layout.com_dial_phone_popw_layout, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Requested before setContentView below, which Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        // The window is sized to the whole display, so the transparent window covers the screen
        // and the content sits at the bottom.
        lp.height = d.getHeight();
        lp.width = d.getWidth();
        window.setAttributes(lp);

        rootView.findViewById(R.id.dial_phone_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens the dialer with the fixed service number and closes the sheet.
                callPhone("4001234567");
                dialog.dismiss();
            }
        });
        rootView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
        dialog.setContentView(rootView);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    public void callPhone(String phoneNumber) {
        // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();

        // If the dark status bar theme cannot be set, the status bar falls back to black at 0x55
        // alpha, about one third opaque.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 0x55000000);
        }
    }
}
