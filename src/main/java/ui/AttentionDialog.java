/*
 * A Dialog subclass that centres and sizes its own window in the constructor, so it is ready to
 * show once built.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A centred dialog in the given style showing the given view; a width or height above 0 sizes
 * the window in pixels; width 0 gives it the screen's width (within the style's insets), height 0
 * leaves it to the view.
 */
public class AttentionDialog extends Dialog {

    public AttentionDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Any width of 0 or below becomes MATCH_PARENT.
        params.width = width > 0 ? width : WindowManager.LayoutParams.MATCH_PARENT;
        // Otherwise the height keeps the window's current value.
        if (height > 0) params.height = height;
        // setAttributes pushes the edited params to the window.
        window.setAttributes(params);
    }
}
