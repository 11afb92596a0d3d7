/*
 * Item click listener for the class tree list. After VdsAgent.onItemClick it passes the click
 * unchanged to CourseTreeAdapter2.onSecondLevelItemClick, which forwards the position to
 * secondLevelAdapter.
 */
package adapter;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class SecondLevelItemClickListener implements AdapterView.OnItemClickListener {
    private final CourseTreeAdapter2 adapter;

    SecondLevelItemClickListener(CourseTreeAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        adapter.onSecondLevelItemClick(parent, view, position, id);
    }
}
