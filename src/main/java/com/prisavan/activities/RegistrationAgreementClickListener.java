/*
 * Routes a click to onBackClick on the RegistrationAgreementActivity it was given, after first
 * reporting the click to VdsAgent.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class RegistrationAgreementClickListener implements View.OnClickListener {
    private final RegistrationAgreementActivity activity;

    RegistrationAgreementClickListener(RegistrationAgreementActivity activity) {
        // The activity is held for the listener's lifetime; a null here surfaces only as a
        // NullPointerException when a click arrives.
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onBackClick(v);
    }
}
