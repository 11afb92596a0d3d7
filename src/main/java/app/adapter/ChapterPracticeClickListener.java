/*
 * Handles the continue button of one chapter row: it reports the click through VdsAgent, then
 * passes the chapter captured at bind time to the holder's onPracticeClick.
 */
package app.adapter;

import android.view.View;

import com.prisavan.bean.ChapterUnti;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ChapterPracticeClickListener implements View.OnClickListener {
    private final ChapterAdapter2.ChapterViewHolder holder;
    /**
     * Chapter bound when the listener was made; each bind makes a new listener, so it matches the
     * row's current data.
     */
    private final ChapterUnti chapter;

    ChapterPracticeClickListener(ChapterAdapter2.ChapterViewHolder holder, ChapterUnti chapter) {
        this.holder = holder;
        this.chapter = chapter;
    }

    @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        holder.onPracticeClick(chapter,v);
    }
}
