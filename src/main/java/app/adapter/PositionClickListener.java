/*
 * A click listener fixed to one row position: it reports each click to VdsAgent, then calls
 * CourseTreeAdapter.onDownloadClick with that position and the clicked view.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PositionClickListener implements View.OnClickListener {
    private final CourseTreeAdapter owner;
    private final int position;

    PositionClickListener(CourseTreeAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        owner.onDownloadClick(position, view);
    }
}
