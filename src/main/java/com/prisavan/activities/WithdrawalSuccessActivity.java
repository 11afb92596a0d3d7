/*
 * Shows the result of a WeChat withdrawal. onCreate inflates the layout, and initViews binds the
 * views and fills them from the launching Intent. The "state" extra picks one of three layouts:
 * "1" success, "0" awaiting review or "3" refused. Each layout sets its own title, tips, labels,
 * colours and icons. The money, time and why extras fill the text rows. The confirm button closes
 * the screen.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import account.AppPrefs;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 提现成功样式
 */

public class WithdrawalSuccessActivity extends BaseActivity {
    private TextView tipFourView;
    private TextView nameView;
    private TextView tipThreeView;
    private TextView moneyView;

    private ImageView imageView;
    private TextView timeView;
    private TextView else1View;
    private TextView else3View;
    /**
     * Value of the "state" extra, kept after initViews has used it to pick the layout.
     */
    private String state;
    private ImageView else2View;
    private TextView whyView;
    private LinearLayout container;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_success);
        initViews();
    }

    private void initViews() {
        tipFourView = (TextView) findViewById(R.id.id_tv_tip_four);

        whyView = findViewById(R.id.id_why);
        container = findViewById(R.id.id_ll_one);

        nameView = (TextView) findViewById(R.id.id_name);
        moneyView = (TextView) findViewById(R.id.id_money);
        timeView = (TextView) findViewById(R.id.id_time);
        imageView = (ImageView) findViewById(R.id.id_image);
        else1View = (TextView) findViewById(R.id.id_tv_end_tip);
        else3View = (TextView) findViewById(R.id.id_tv_tip);
        else2View = (ImageView) findViewById(R.id.id_image_tip);
        tipThreeView = (TextView) findViewById(R.id.id_tv_tip_three);
        // Confirming sets the shared App.isAppInForeground flag to true and then closes this
        // screen.
        findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                App.isAppInForeground = true;
                finish();
            }
        });

        TextView wrongWithdrawalTv = findViewById(R.id.tetle_tv);
         Intent intent = getIntent();
        TextView tv = (TextView) findViewById(R.id.id_tv_success);
        View view2 = findViewById(R.id.id_view_one);
        // With no Intent, every view keeps the text and images from the layout file.
        if (intent != null) {

            // Only an extra that is exactly empty falls back to the nickname saved in AppPrefs; an
            // absent wxTitle (null) is not equal to "" and takes the else branch.
            if (TextUtils.equals(intent.getStringExtra("wxTitle"), "")) {
                String sss = "微信（" + AppPrefs.getInstance().getWxNickname(this) + "）";
                nameView.setText(sss);//账户名称
            } else {
                String sss = "微信（" + intent.getStringExtra("wxTitle") + "）";
                nameView.setText(sss);//账户名称
            }

            // Missing money, time and why extras are shown as empty text instead of being passed
            // on as null.
            String money = getIntent().getStringExtra("money") == null ? "" : getIntent().getStringExtra("money");
            //提现金额
            moneyView.setText(money);
             state = intent.getStringExtra("state");
            // The "state" extra is required because it is dereferenced without a null check; any
            // value other than "1", "0" or "3" leaves all status views as laid out.
            if (state.equals("1")) {
                //提现成功
                view2.setBackgroundColor(getResources().getColor(R.color.g33d333));
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.weixin_yes_two));
                tv.setTextColor(getResources().getColor(R.color.g333333));
                wrongWithdrawalTv.setText("提现成功");
                else1View.setText("备注：每月超800元代扣个人所得税");
                tipFourView.setText("实际到账");
                whyView.setTextColor(getResources().getColor(R.color.g222222));
                String why = getIntent().getStringExtra("why") == null ? "" : getIntent().getStringExtra("why");
                whyView.setText(why);//提现成功，微信到账原因
                tipThreeView.setText("到账时间");
                String time = getIntent().getStringExtra("time") == null ? "" : getIntent().getStringExtra("time");
                timeView.setText(time);

                container.setVisibility(View.VISIBLE);
                // Each visibility change is reported to VdsAgent right after it is made.
                VdsAgent.onSetViewVisibility(container, View.VISIBLE);
            } else if (state.equals("0")) {
                // Pending review: only the time, title and tip texts change; images, colours and
                // container stay as laid out.
                String time = getIntent().getStringExtra("time") == null ? "" : getIntent().getStringExtra("time");
                timeView.setText(time);
                wrongWithdrawalTv.setText("待审核");
                else1View.setText("提现金额预计7个工作日完成审核，请注意查收！");
                else3View.setText("待审核");
                tipThreeView.setText("提交时间");

            } else if (state.equals("3")) {
                //拒绝
                wrongWithdrawalTv.setText("拒绝提现");
                // Refused: hides the end tip and swaps the tip icon before relabelling the rows.
                else1View.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(else1View, View.GONE);
                else2View.setImageDrawable(getResources().getDrawable(R.mipmap.weixin_no));
                else3View.setText("拒绝提现");
                tv.setText("拒绝提现");
                tipFourView.setText("拒绝时间");
                whyView.setTextColor(getResources().getColor(R.color.g222222));
                // Labels are swapped in this state: the row titled 拒绝时间 is whyView and the row
                // titled 拒绝原因 is timeView. So the time extra goes into whyView and the why extra
                // into timeView to match the labels.
                String why = getIntent().getStringExtra("time") == null ? "" : getIntent().getStringExtra("time");
                whyView.setText(why);
                tipThreeView.setText("拒绝原因");
                String time = getIntent().getStringExtra("why") == null ? "" : getIntent().getStringExtra("why");
                timeView.setText(time);
                view2.setBackgroundColor(getResources().getColor(R.color.g33d333));
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.weixin_yes_two));
                tv.setTextColor(getResources().getColor(R.color.g333333));

                container.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(container, View.VISIBLE);
            }
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
