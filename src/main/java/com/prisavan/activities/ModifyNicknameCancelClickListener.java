/*
 * Click listener that forwards each click, after the GrowingIO hook, to onClearClick on the
 * ModifyNicknameActivity it holds, passing the clicked view unchanged.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ModifyNicknameCancelClickListener implements View.OnClickListener {
    private final ModifyNicknameActivity activity;

    ModifyNicknameCancelClickListener(final ModifyNicknameActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onClearClick(v);
    }
}
