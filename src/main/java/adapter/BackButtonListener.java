/*
 * Click listener that hands every tap on its view to CourseTreeAdapter2.showEnrollDialog, together
 * with the clicked view, right after the click is reported.
 */
package adapter;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards clicks to the owning adapter.
 */
final class BackButtonListener implements View.OnClickListener {

    /**
     * The adapter whose showEnrollDialog receives every click. It is fixed at construction.
     */
    private final CourseTreeAdapter2 target;

    BackButtonListener(CourseTreeAdapter2 target) {
        this.target = target;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the VdsAgent before forwarding it.
        VdsAgent.onClick(this, view);
        target.showEnrollDialog(view);
    }
}
