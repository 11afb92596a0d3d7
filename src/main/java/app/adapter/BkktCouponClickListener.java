/*
 * Carries a click on one BkktData coupon row's use button back to CouponAdapter.onBkktCouponClick,
 * passing the coupon captured when the row was bound, after first calling the VdsAgent click hook.
 */
package app.adapter;

import android.view.View;

import com.prisavan.bean.MyCoupn;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class BkktCouponClickListener implements View.OnClickListener {
  private final CouponAdapter handler;

  private final MyCoupn.BkktData coupn;

  BkktCouponClickListener(CouponAdapter handler, MyCoupn.BkktData coupn) {
    this.handler = handler;
    this.coupn = coupn;
  }

  @Override
  @Instrumented
  public void onClick(android.view.View view) {
    com.growingio.android.sdk.autoburry.VdsAgent.onClick(this, view);
    handler.onBkktCouponClick(coupn, view);
  }
}
