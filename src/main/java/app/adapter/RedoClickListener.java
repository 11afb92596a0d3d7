/*
 * Click handler for one test-history row's redo button: it keeps the adapter and row index,
 * reports the click to VdsAgent, then calls onRedoClick to notify the adapter's listener.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class RedoClickListener implements View.OnClickListener {

    private final TestHistoryAdapter owner;
    private final int position;

    RedoClickListener(TestHistoryAdapter owner, int index) {
        this.owner = owner;
        this.position = index;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        owner.onRedoClick(position, view);
    }
}
