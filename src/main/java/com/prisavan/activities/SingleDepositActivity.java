/*
 * Shows a deposit promotion as a full-width, centered window, built from a SingleDepositBean that
 * the launching Intent carries under "SingleDepositBean". onCreate sizes the window, reads the
 * bean, and then bindViews fills in the texts and starts autoCloseTask, which counts seconds and
 * closes the screen. Tapping the pay image opens a screen chosen by the bean's order state and
 * then closes this one. The close image only closes it. onDestroy clears the handler so the
 * countdown stops with the screen.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.SingleDepositBean;
import com.cqwgquestionbank_firetfw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SingleDepositActivity extends BaseActivity implements View.OnClickListener {

    private ImageView payImg, closeImg;
    private TextView moneyTv, numberTv;
    private SingleDepositBean depositBean;
    private int depositTime = 0;//记录弹出弹框的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singledeposit);

        //设置窗口的大小和位置
        Display d = getWindowManager().getDefaultDisplay();//获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();//获取对话框当前的参数值
        // Only the width is changed, to the full screen width, and the window is centered.
        p.width = d.getWidth();                 //宽度设置为屏幕宽度
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);                   //设置生效

        //解析Intent传过来的数据
        parseIntent(getIntent());

        //初始化控件
        bindViews();
    }

    private void parseIntent(Intent data) {
        // depositBean is set only here, and both bindViews and openNextPage use it, so the
        // launching Intent must carry this extra.
        depositBean = (SingleDepositBean) data.getSerializableExtra("SingleDepositBean");
    }

    private void bindViews() {
        moneyTv = (TextView) findViewById(R.id.dj_money_tv);
        numberTv = (TextView) findViewById(R.id.dj_number_tv);
        payImg = (ImageView) findViewById(R.id.dj_pay_img);
        closeImg = (ImageView) findViewById(R.id.dj_close_img);
        payImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);

        numberTv.setText(depositBean.getNumber() + "");
        // Only type "0" (fixed reduction) and type "1" (discount) set moneyTv; any other type
        // leaves the text from the layout. A null type would throw, because switching on a null
        // String throws.
        switch (depositBean.getType()) {
            case "0":
                //立减分支
                moneyTv.setText("定金" + depositBean.getDepositAmount().replace(".00", "")
                        + " 立减" + depositBean.getCutPrice().replace(".00", ""));

                break;
            case "1":
                //折扣
                moneyTv.setText("定金" + depositBean.getDepositAmount().replace(".00", "")
                        + " 享" + (Double.parseDouble(depositBean.getRate()) * 10 + "折").replace(".0", "") + "优惠");

                break;
            default:
                break;
        }
        //15s后自动关闭
        handler.postDelayed(autoCloseTask, 1000);
    }

    Runnable autoCloseTask = new Runnable() {
        @Override
        public void run() {
            // The first run comes one second after bindViews. Each run that finds depositTime
            // below 15 adds one and posts itself again, so the run that sees 15 comes at about the
            // sixteenth second and finishes the screen.
            if (depositTime == 15) {
                finish();
            } else {
                depositTime++;
                handler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.dj_close_img:
                finish();
                break;
            case R.id.dj_pay_img:
                openNextPage();
                // finish runs whatever the order state is, so an unknown state closes the screen
                // without opening another one.
                finish();
                break;
            default:
                break;
        }
    }

    private void openNextPage() {
        Intent intent = null;
        // States "0" and "1" both open the payment page with the order guid and commodity id. "2"
        // opens the payment result, "-1" opens the activity page keyed by the bean's id, and any
        // other value starts nothing.
        switch (depositBean.getZyOrderState()) {
            case "-1":
                intent = new Intent(this, DepositActActActivity.class);
                intent.putExtra("activityId", depositBean.getId());
                startActivity(intent);
                break;
            case "0":
                intent = new Intent(this, DepositOrderPayActivity.class);
                intent.putExtra("orderGuid", depositBean.getOrderGuid());
                intent.putExtra("commodityId", depositBean.getCommodityId());
                startActivity(intent);
                break;
            case "1":
                intent = new Intent(this, DepositOrderPayActivity.class);
                intent.putExtra("orderGuid", depositBean.getOrderGuid());
                intent.putExtra("commodityId", depositBean.getCommodityId());
                startActivity(intent);
                break;
            case "2":
                intent = new Intent(this, DepositOrderPayResultActivity.class);
                intent.putExtra("orderGuid", depositBean.getOrderGuid());
                intent.putExtra("commodityId", depositBean.getCommodityId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on handler, including a queued
        // autoCloseTask.
        handler.removeCallbacksAndMessages(null);
    }
}
