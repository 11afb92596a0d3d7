/*
 * Click listener that calls goPrevMonth on the DailyPracticeAct.CalendarPopup given at
 * construction, passing the clicked view; DailyPracticeSecondClickListener does the same with
 * goNextMonth.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class DailyPracticeFirstClickListener implements View.OnClickListener {
    private final DailyPracticeAct.CalendarPopup handler;

    DailyPracticeFirstClickListener(final DailyPracticeAct.CalendarPopup handler) {
        this.handler = handler;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.handler.goPrevMonth(v);
    }
}
