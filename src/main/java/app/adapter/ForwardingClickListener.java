/*
 * Forwards each click to MainBarAdapter.dispatchGoHeadClick with the clicked view unchanged, after
 * first calling the VdsAgent click hook.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ForwardingClickListener implements View.OnClickListener {
  private final MainBarAdapter handler;

  ForwardingClickListener(MainBarAdapter handler) {
    this.handler = handler;
  }

  @Override
  @Instrumented
  public void onClick(android.view.View view) {
    com.growingio.android.sdk.autoburry.VdsAgent.onClick(this, view);
    handler.dispatchGoHeadClick(view);
  }
}
