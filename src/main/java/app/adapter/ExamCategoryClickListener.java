/*
 * Click handler for one exam-category row: it reports the tap to VdsAgent, then hands the bound
 * position and the clicked view to ExamCategoryAdapter.onCategoryItemClick.
 */
package app.adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ExamCategoryClickListener implements View.OnClickListener {
    private final ExamCategoryAdapter adapter;
    private final int position;

    ExamCategoryClickListener(ExamCategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.onCategoryItemClick(position,v);
    }
}
