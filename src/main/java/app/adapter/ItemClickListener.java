/*
 * Forwards taps on a whole course row to CourseTreeAdapter.handleItemClick after reporting them to
 * VdsAgent; createItemHolder attaches one to every new row.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ItemClickListener implements View.OnClickListener {
    private final CourseTreeAdapter adapter;

    ItemClickListener(CourseTreeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        adapter.handleItemClick(view);
    }
}
