/*
 * Per-row click handler for CourseGoodAdapter2: after passing the click to VdsAgent, it asks the
 * adapter to open the details screen for the CourseGood captured when the row was bound.
 */
package app.adapter;

import android.view.View;

import com.prisavan.bean.CourseGood;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CourseGoodClickListener2 implements View.OnClickListener {
    private final CourseGoodAdapter2 adapter;
    private final CourseGood good;

    CourseGoodClickListener2(CourseGoodAdapter2 adapter, CourseGood good) {
        this.adapter = adapter;
        this.good = good;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.openCourseDetails(good,v);
    }
}
