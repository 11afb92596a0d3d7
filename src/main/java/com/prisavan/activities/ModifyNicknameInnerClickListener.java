/*
 * Click listener that forwards clicks to onConfirmClick on a ModifyNicknameActivity$1 instance
 * rather than on the activity itself, after the GrowingIO hook.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ModifyNicknameInnerClickListener implements View.OnClickListener {
    /**
     * Supplied by the caller at construction and never reassigned.
     */
    private final ModifyNicknameActivity$1 nicknameListener;

    ModifyNicknameInnerClickListener(final ModifyNicknameActivity$1 modifyNicknameActivity1) {
        this.nicknameListener = modifyNicknameActivity1;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.nicknameListener.onConfirmClick(v);
    }
}
