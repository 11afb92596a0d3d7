/*
 * Click listener that keeps one row position; on each click it logs the click with the GrowingIO
 * agent and forwards the position and view to the adapter's dispatchItemClick.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class RechargeItemClickListener implements View.OnClickListener {
     
    private final RechargeAdapter adapter;
    private final int position;
 
    RechargeItemClickListener(RechargeAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }
 
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.dispatchItemClick(this.position, v);
    }

}
