/*
 * Shows the coupon from the RedCouponDetail extra and, when it is used, opens MerchandiseActivity
 * for a result. A RESULT_OK from there is passed back to this screen's caller and both close;
 * closing here finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.RedCouponDetail;

/**
 * 直播间红包：显示领到的优惠券，"立即使用"进入可用商品页；在那里下单成功后返回RESULT_OK
 */
public class RedEnvelopeActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_MERCHANDISE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope);
        // The extra must be present; its coupon info is read without a check.
        RedCouponDetail detail = (RedCouponDetail) getIntent().getSerializableExtra("redCouponDetail");
        RedCouponDetail.CouponInfo coupon = detail.getCouponInfo();
        ((TextView) findViewById(R.id.red_envelope_title_tv)).setText(coupon.getTitle());
        ((TextView) findViewById(R.id.red_envelope_money_tv)).setText("￥" + coupon.getDiscountMoney());
        ((TextView) findViewById(R.id.red_envelope_need_tv)).setText(TextUtils.isEmpty(coupon.getNeedMoney()) ? ""
                : "满" + coupon.getNeedMoney() + "元可用");
        ((TextView) findViewById(R.id.red_envelope_time_tv)).setText(coupon.getStarttime() + " - " + coupon.getEndtime());
        findViewById(R.id.red_envelope_use_tv).setOnClickListener(this);
        findViewById(R.id.red_envelope_close_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.red_envelope_use_tv) {
            // The same coupon extra and the redtype extra are forwarded unchanged to the goods
            // page.
            startActivityForResult(new Intent(context, MerchandiseActivity.class)
                    .putExtra("redCouponDetail", getIntent().getSerializableExtra("redCouponDetail"))
                    .putExtra("redtype", getIntent().getStringExtra("redtype")), REQUEST_MERCHANDISE);
        } else if (v.getId() == R.id.red_envelope_close_tv) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as backing out of the goods page, leaves this screen open so the
        // coupon can still be used or closed.
        if (requestCode == REQUEST_MERCHANDISE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
