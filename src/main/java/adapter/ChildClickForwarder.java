/*
 * A click listener for one child row. It records the click with VdsAgent, then passes the view and
 * the group and child positions it was built with to IntensiveLectureAdapter.onChildClicked.
 */
package adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards child row clicks, with their positions, to the owning adapter.
 */
final class ChildClickForwarder implements View.OnClickListener {

    private final IntensiveLectureAdapter adapter;

    /**
     * The positions are fixed when the object is created, so a recycled row needs a new forwarder
     * each time it is bound.
     */
    private final int groupPosition;
    private final int childPosition;

    ChildClickForwarder(IntensiveLectureAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        adapter.onChildClicked(groupPosition, childPosition, view);
    }
}
