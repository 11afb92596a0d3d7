/*
 * Routes a tap on a dialog button to ClassFragment.startLoginAndDismiss, passing along the dialog
 * captured at construction.
 */
package com.prisavan.fragments;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ClassDialogActionClickListener implements View.OnClickListener {
    private final ClassFragment fragment;
    private final Dialog dialog;

    ClassDialogActionClickListener(ClassFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Tracking runs first, so VdsAgent sees the tap even if the fragment call that follows
        // throws.
        VdsAgent.onClick(this, view);
        fragment.startLoginAndDismiss(dialog, view);
    }
}
