/*
 * Click listener that passes the paper data it was built with and the clicked view to the
 * fragment's openLastStudy.
 */
package com.prisavan.fragments.bktk_module;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Opens the last-study paper saved when the row was bound.
 */
final class LastStudyClickListener implements View.OnClickListener {
    private final QuestionBankFragment fragment;
    private final String[] paperDataSp;

    LastStudyClickListener(final QuestionBankFragment fragment, final String[] paperDataSp) {
        this.fragment = fragment;
        this.paperDataSp = paperDataSp;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        // VdsAgent is notified of the click first, then the fragment handles it.
        VdsAgent.onClick(this, v);
        this.fragment.openLastStudy(this.paperDataSp, v);
    }
}
