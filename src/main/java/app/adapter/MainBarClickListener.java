/*
 * Holds one bar row's position from bind time; on click it reports the event to GrowingIO's
 * VdsAgent, then hands that position and the view to MainBarAdapter.dispatchItemClick, which calls
 * the adapter's listener.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MainBarClickListener implements View.OnClickListener {
    private final MainBarAdapter owner;
    private final int position;

    MainBarClickListener(MainBarAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        owner.dispatchItemClick(position, view);
    }
}
