/*
 * Bridges an inner list's item click to its ChapterAdapter, carrying the group and child positions
 * fixed at construction alongside the clicked item's position.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    private final ChapterAdapter owner;
    private final int groupPosition;
    private final int childPosition;

    ItemClickListener2(ChapterAdapter owner, int groupPosition, int childPosition) {
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // GrowingIO records the click first, then the owner receives both stored positions plus
        // the list's own arguments.
        VdsAgent.onItemClick(this, parent, view, position, id);
        owner.onListItemClick(groupPosition, childPosition, parent, view, position, id);
    }
}
