/*
 * Forwards an ExpandableListView child click to the owning ChaptersAdapter. It tags the click with
 * the group and child indices fixed at construction, alongside the positions the list reports, and
 * reports it to VdsAgent before and its outcome after.
 */
package adapter;

import android.view.View;
import android.widget.ExpandableListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final ChaptersAdapter owner; private final int groupIndex; private final int childIndex;
    ChildClickListener(ChaptersAdapter owner, int groupIndex, int childIndex) {
        this.owner = owner; this.groupIndex = groupIndex; this.childIndex = childIndex;
    }
    @Instrumented
        @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id) {
        VdsAgent.onChildClick(this,parent, v, groupPos, childPos, id);
        // The owner's result is returned, telling the list whether the click was consumed.
        boolean handled = owner.onChildClicked(groupIndex, childIndex, parent, v, groupPos, childPos, id);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }
}
