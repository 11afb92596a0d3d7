/*
 * Click handler for one picture's remove icon: it holds the adapter and the index bound when the
 * row was drawn, and asks the adapter to delete that index.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class RemoveClickListener implements View.OnClickListener {
    private final SubmitPicAdapter adapter;
    private final int position;

    RemoveClickListener(SubmitPicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.removePicture(position, v);
    }
}
