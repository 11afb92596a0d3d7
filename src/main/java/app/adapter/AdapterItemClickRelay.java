/*
 * Forwards each list item click to CourseTreeAdapter.onModuleItemClick with the same arguments,
 * after reporting the click to VdsAgent.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class AdapterItemClickRelay implements AdapterView.OnItemClickListener {
    private final CourseTreeAdapter owner;

    AdapterItemClickRelay(CourseTreeAdapter owner) {
        this.owner = owner;
    }

    @Instrumented
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The click is reported before forwarding, so it is recorded even if the owner's handler
        // throws.
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        owner.onModuleItemClick(adapterView, view, i, l);
    }
}
