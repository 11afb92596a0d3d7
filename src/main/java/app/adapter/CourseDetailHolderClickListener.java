/*
 * Carries a click on a course detail item back to the CourseDetailViewHolder it was built for,
 * after first calling the VdsAgent click hook; the holder then reports its position.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CourseDetailHolderClickListener implements View.OnClickListener {
  private final CourseDetailAdapter.CourseDetailViewHolder holder;

  CourseDetailHolderClickListener(CourseDetailAdapter.CourseDetailViewHolder holder) {
    this.holder = holder;
  }

  @Override
  @Instrumented
  public void onClick(android.view.View view) {
    com.growingio.android.sdk.autoburry.VdsAgent.onClick(this, view);
    holder.onItemClick(view);
  }
}
