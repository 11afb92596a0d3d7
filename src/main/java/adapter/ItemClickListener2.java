/*
 * Row click listener for CourseTreeAdapter2: it passes the click to VdsAgent.onClick, then to
 * onCollectClicked, which hands the view to the adapter's actionListener.
 */
package adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ItemClickListener2 implements View.OnClickListener {
    private final CourseTreeAdapter2 adapter;

    ItemClickListener2(CourseTreeAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.onCollectClicked(v);
    }
}
