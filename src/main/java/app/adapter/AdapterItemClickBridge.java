/*
 * Forwards each list item click to CourseTreeAdapter.onClassItemClick with the same arguments,
 * after reporting the click to VdsAgent.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class AdapterItemClickBridge implements AdapterView.OnItemClickListener {
    private final CourseTreeAdapter owner;

    AdapterItemClickBridge(CourseTreeAdapter owner) {
        this.owner = owner;
    }

    @Instrumented
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // The click is reported before forwarding, so it is recorded even if the owner's handler
        // throws.
        VdsAgent.onItemClick(this, adapterView, view, i, l);
        owner.onClassItemClick(adapterView, view, i, l);
    }
}
