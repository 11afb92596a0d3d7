/*
 * Handles taps on the left picture of a question-detail row. It keeps the adapter and that row's
 * item, reports each click to VdsAgent, then passes the item and view to the adapter's
 * onLeftPicClick.
 */
package app.adapter;

import android.view.View;

import com.prisavan.bean.QuestionDetailsList;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LeftPicClickListener implements View.OnClickListener {
    private final QuestionDetailAdapter adapter;
    private final QuestionDetailsList item;

    LeftPicClickListener(QuestionDetailAdapter adapter, QuestionDetailsList item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.onLeftPicClick(item, v);
    }
}
