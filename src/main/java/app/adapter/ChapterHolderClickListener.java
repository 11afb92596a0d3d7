/*
 * Forwards a click on a chapter row to its holder's onItemClick, after first reporting the click
 * through VdsAgent.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ChapterHolderClickListener implements View.OnClickListener {
    private final ChapterAdapter2.ChapterViewHolder holder;

    ChapterHolderClickListener(ChapterAdapter2.ChapterViewHolder holder) {
        this.holder = holder;
    }

    @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        holder.onItemClick(v);
    }
}
