/*
 * Click listener that calls onBackClick on its ModifyNicknameActivity with the clicked view, after
 * passing the click to GrowingIO.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ModifyNicknameSaveClickListener implements View.OnClickListener {
    private final ModifyNicknameActivity activity;

    ModifyNicknameSaveClickListener(final ModifyNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onBackClick(v);
    }
}
