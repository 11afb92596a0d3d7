/*
 * A Dialog subclass whose constructor lays out the coupon chooser as a full-width sheet, as high
 * as its content, docked at the bottom of the screen. Callers then switch between the coupon list
 * and the empty note with showCouponList.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.prisavan.R;

/**
 * The coupon chooser of the order and payment screens, at the bottom of the screen: the coupon
 * list, or a note that there is none, above the confirm button.
 */
public class ConfirmationOrderHelper extends Dialog {

    public ConfirmationOrderHelper(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_coupon_choose);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView, so the window keeps full width instead of the style's default
        // size.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showCouponList(boolean show) {
        // The two views are always set opposite to each other, so exactly one of the list and the
        // empty note is visible.
        findViewById(R.id.id_tokuten_xl).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.coupon_dialog_empty).setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
