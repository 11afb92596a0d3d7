/*
 * Wraps the fragment's own onClick so each view click reaches VdsAgent before TimeLimitFragment
 * handles it.
 */
package com.prisavan.fragments;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TimeLimitClickListener implements View.OnClickListener {
    private final TimeLimitFragment fragment;

    TimeLimitClickListener(TimeLimitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The clicked view is passed through as is.
        fragment.onClick(view);
    }
}
