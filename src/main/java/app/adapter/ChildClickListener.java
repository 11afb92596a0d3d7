/*
 * Routes a child click from an ExpandableListView to a ChapterAdapter. It passes along the group
 * and child positions fixed when the listener was built, plus the positions the list reports. The
 * GrowingIO agent sees the click before the adapter handles it and sees the adapter's result
 * afterwards.
 */
package app.adapter;

import android.view.View;
import android.widget.ExpandableListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/*
 * Forwards child clicks to the owning adapter together with the bound positions
 */
final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final ChapterAdapter owner;
    private final int groupPosition;
    private final int childPosition;

    ChildClickListener(ChapterAdapter owner, int groupPosition, int childPosition) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    @Instrumented
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
        // The bound positions come first, then the reported ones. Returning true tells the list
        // that the click was handled.
        boolean result = owner.onChildClick(this.groupPosition, this.childPosition, parent, v, groupPosition, childPosition, id);
        VdsAgent.handleClickResult(new Boolean(result));
        return result;
    }
}
