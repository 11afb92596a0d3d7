/*
 * A click listener holding one fragment and one dialog. It reports each click to VdsAgent and then
 * calls that fragment's onCouponButtonClick with the dialog and the clicked view.
 */
package com.prisavan.fragments.module;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class HomeItemTabClickListener implements View.OnClickListener {

    private final ModuleHomeFragment1 fragment;
    private final AttentionDialog dialog;

    HomeItemTabClickListener(ModuleHomeFragment1 fragment, AttentionDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        fragment.onCouponButtonClick(dialog, v);
    }
}
