/*
 * A click listener that first reports the click through VdsAgent. It then passes its stored
 * dialog, flag and context, together with the clicked view, to the static
 * ModuleHomeFragment1.onWxOpenClick.
 */
package com.prisavan.fragments.module;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class HomeContextClickListener implements View.OnClickListener {

    private final AttentionDialog dialog;
    /**
     * Fixed at construction and passed through unchanged on every click.
     */
    private final boolean flag;
    private final Context context;

    HomeContextClickListener(AttentionDialog dialog, boolean flag, Context context)
    {
        this.dialog = dialog;
        this.flag = flag;
        this.context = context;
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        ModuleHomeFragment1.onWxOpenClick(dialog, flag, context, v);
    }
}
