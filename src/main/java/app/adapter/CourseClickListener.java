/*
 * Carries a click on one course row back to CourseAdapter.onCourseClick with the row position
 * captured at bind time, after first calling the VdsAgent click hook.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CourseClickListener implements View.OnClickListener {
  private final CourseAdapter handler;

  private final int position;

  CourseClickListener(CourseAdapter handler, int position) {
    this.handler = handler;
    this.position = position;
  }

  @Override
  @Instrumented
  public void onClick(android.view.View view) {
    com.growingio.android.sdk.autoburry.VdsAgent.onClick(this, view);
    handler.onCourseClick(position, view);
  }
}
