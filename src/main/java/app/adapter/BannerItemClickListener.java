/*
 * Carries one banner page's click back to BannerPagerAdapter. It is built with the adapter, the
 * raw pager position and the page's image view, calls the VdsAgent click hook first, then calls
 * onBannerClick.
 */
package app.adapter;

import android.view.View;

import com.prisavan.view.HomePageViewImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class BannerItemClickListener implements View.OnClickListener {
  private final BannerPagerAdapter handler;

  private final int position;

  private final HomePageViewImageView view;

  BannerItemClickListener(BannerPagerAdapter handler, int position, HomePageViewImageView view) {
    this.handler = handler;
    this.position = position;
    this.view = view;
  }

  @Override
  @Instrumented
  public void onClick(android.view.View clickedView) {
    com.growingio.android.sdk.autoburry.VdsAgent.onClick(this, clickedView);
    handler.onBannerClick(position, view, clickedView);
  }
}
