/*
 * Click handler for one course row: it reports the tap to the VdsAgent instrumentation, then asks
 * the owning CourseDetailListAdapter to open the details screen for the CourseGood captured when
 * the row was bound.
 */
package app.adapter;

import android.view.View;

import com.prisavan.bean.CourseGood;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CourseDetailClickListener implements View.OnClickListener {
    private final CourseDetailListAdapter adapter;
    private final CourseGood item;

    CourseDetailClickListener(CourseDetailListAdapter adapter, CourseGood item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.openCourseDetails(item,v);
    }
}
