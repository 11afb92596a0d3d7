/*
 * Forwards a click on a service row to its ServicesAdapter together with the row position fixed
 * when the listener was created. VdsAgent.onClick reports the click to the GrowingIO SDK before it
 * is forwarded.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Click listener for list items
 */
final class ServiceItemClickListener implements View.OnClickListener {

    private final ServicesAdapter adapter;
    private final int position;

    ServiceItemClickListener(ServicesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // 点击后直接回调
        adapter.dispatchItemClick(position, v);
    }
}
