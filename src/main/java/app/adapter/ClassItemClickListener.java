/*
 * Forwards taps in the module 155 list to CourseTreeAdapter.openCourseItem with the same
 * arguments, after first reporting the click to VdsAgent; bindItem attaches a new one each time
 * that row binds open.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ClassItemClickListener implements AdapterView.OnItemClickListener {
    private final CourseTreeAdapter adapter;

    ClassItemClickListener(CourseTreeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        adapter.openCourseItem(parent, view, position, id);
    }
}
