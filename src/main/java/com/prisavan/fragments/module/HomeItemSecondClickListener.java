/*
 * A click listener that reports to VdsAgent and then passes its constructor-given AttentionDialog
 * and the clicked view to ModuleHomeFragment1.dismissAuthDialog.
 */
package com.prisavan.fragments.module;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class HomeItemSecondClickListener implements View.OnClickListener {

    private final AttentionDialog dialog;

    HomeItemSecondClickListener(AttentionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        ModuleHomeFragment1.dismissAuthDialog(dialog, v);
    }
}
