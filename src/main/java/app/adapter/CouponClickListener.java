/*
 * Carries a click on one MyCoupn row's use button back to CouponAdapter.onCouponClick with the
 * coupon captured at bind time, after first calling the VdsAgent click hook.
 */
package app.adapter;

import android.view.View;

import com.prisavan.bean.MyCoupn;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CouponClickListener implements View.OnClickListener {
  private final CouponAdapter handler;

  private final MyCoupn coupn;

  CouponClickListener(CouponAdapter handler, MyCoupn coupn) {
    this.handler = handler;
    this.coupn = coupn;
  }

  @Override
  @Instrumented
  public void onClick(android.view.View view) {
    com.growingio.android.sdk.autoburry.VdsAgent.onClick(this, view);
    handler.onCouponClick(coupn, view);
  }
}
