/*
 * Click handler for one chapter row: it keeps the row's holder and index, reports the click to
 * VdsAgent, then hands off to ChapterAdapter3.handleItemClick to toggle that row's selection.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ChapterClickListener implements View.OnClickListener {

    private final ChapterAdapter3.ChapterViewHolder holder;
    private final int position;

    ChapterClickListener(ChapterAdapter3.ChapterViewHolder holder, int index) {
        this.holder = holder;
        this.position = index;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        ChapterAdapter3.handleItemClick(holder, position, view);
    }
}
