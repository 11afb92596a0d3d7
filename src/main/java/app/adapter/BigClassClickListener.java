/*
 * Click handler for a category row's "more" button: it reports the click to the analytics agent,
 * then passes the holder, title and id captured at bind time to the owning RecommendAdapter, which
 * forwards them to its registered listener.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class BigClassClickListener implements View.OnClickListener {

    private final String title;
    private final RecommendAdapter adapter;
    private final RecommendAdapter.BigClassViewHolder holder;
    private final String bigClassId;

    /*package*/BigClassClickListener(RecommendAdapter adapter, RecommendAdapter.BigClassViewHolder holder,
                                     String title, String bigClassId) {
        this.adapter = adapter;
        this.holder = holder;
        this.title = title;
        this.bigClassId = bigClassId;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.handleMoreClick(holder, title, bigClassId, v);
    }
}
