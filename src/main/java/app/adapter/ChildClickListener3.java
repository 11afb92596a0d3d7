/*
 * Click listener that CatalogAdapter creates for each child row as it binds it. It keeps the
 * adapter and that row's positions, so a tap is reported to VdsAgent and then routed to
 * CatalogAdapter.onChildClick.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/** An {@link android.view.View.OnClickListener} that wraps a child item's on click event. */
final class ChildClickListener3 implements View.OnClickListener {
  private final CatalogAdapter adapter;
  private final int groupPosition;
  private final int childPosition;

  ChildClickListener3(CatalogAdapter adapter, int groupPosition, int childPosition) {
    this.adapter = adapter;
    this.groupPosition = groupPosition;
    this.childPosition = childPosition;
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    VdsAgent.onClick(this, view);
    adapter.onChildClick(groupPosition, childPosition, view);
  }
}
