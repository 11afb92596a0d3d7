/*
 * Click listener bound to a MyQuestionsDetailsActivity.ImagePagerAdapter rather than to the
 * activity; each click calls the adapter's dismissDialog with the clicked view, after the
 * GrowingIO hook.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MyQuestionsDetailsHandlerClickListener implements View.OnClickListener {
    private final MyQuestionsDetailsActivity.ImagePagerAdapter handler;

    MyQuestionsDetailsHandlerClickListener(final MyQuestionsDetailsActivity.ImagePagerAdapter handler) {
        this.handler = handler;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.handler.dismissDialog(v);
    }
}
