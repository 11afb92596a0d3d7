/*
 * Builds a rounded white dialog entirely in code, with a title, message, tip and two-button bar.
 * Every text view starts hidden and is shown only once it gets non-empty text, so unused parts
 * take no space. Each button keeps its listener in its view tag. A click first dismisses the
 * dialog, then calls that listener with the button's DialogInterface constant. Callers set content
 * and buttons before showing, and setSwitch reorders the bar.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容、副内容和至多两个按钮，按钮点击回调监听后关闭对话框
 */
public class ConfirmDialog extends Dialog {

    public interface DialogButtonListener {
        void onButtonClick(int which, View view);
    }

    /**
     * positiveButton and negativeButton live inside buttonBar; the other three text views are
     * direct children of the root layout.
     */
    private final TextView titleView, messageView, tipView, positiveButton, negativeButton;
    private final LinearLayout buttonBar;

    public ConfirmDialog(Context context) {
        super(context);
        // Must run before setContentView, as the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth((int) (270 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);
        titleView = text(context, 17, 0xFF222222);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, 0);
        messageView = text(context, 15, 0xFF333333);
        messageView.setPadding(pad, pad, pad, pad / 2);
        tipView = text(context, 13, 0xFF999999);
        tipView.setPadding(pad, 0, pad, pad / 2);
        // buttonBar has to exist before button() is called, because button() adds each new view to
        // it.
        buttonBar = new LinearLayout(context);
        // Creation order sets the default layout: positive on the left, negative on the right.
        positiveButton = button(context, DialogInterface.BUTTON_POSITIVE, 0xFF1E88E5);
        negativeButton = button(context, DialogInterface.BUTTON_NEGATIVE, 0xFF666666);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(tipView);
        // Fixed 48dp bar height; each button gets an equal share of the width through weight 1.
        root.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        setContentView(root);
        // A transparent window background lets the rounded corners of the root drawable show
        // instead of the default dialog frame.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        return view;
    }

    private TextView button(Context context, int which, int color) {
        TextView view = text(context, 16, color);
        // The tag is read at click time, so whichever listener was set last is the one called; a
        // null tag just closes the dialog.
        view.setOnClickListener(v -> {
            DialogButtonListener listener = (DialogButtonListener) v.getTag();
            // The dialog is already dismissed when the listener runs.
            dismiss();
            if (listener != null) listener.onButtonClick(which, v);
        });
        buttonBar.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the view; for a button this removes it from the weighted bar,
        // so the other button takes the full width.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setContent(CharSequence title, CharSequence message, CharSequence tip, int gravity) {
        setText(titleView, title);
        setText(messageView, message);
        setText(tipView, tip);
        // Gravity applies only to the message; title and tip stay centered.
        messageView.setGravity(gravity);
    }

    public void setPositiveButton(CharSequence text, DialogButtonListener listener) {
        setText(positiveButton, text);
        positiveButton.setTag(listener);
    }

    public void setNegativeButton(CharSequence text, DialogButtonListener listener) {
        setText(negativeButton, text);
        negativeButton.setTag(listener);
    }

    /** 交换两个按钮的左右位置 */
    public void setSwitch(boolean switched) {
        // Re-added buttons keep the weighted layout params they got in button(), so the equal
        // split survives the swap.
        buttonBar.removeAllViews();
        // true puts negative on the left; false restores the default order.
        buttonBar.addView(switched ? negativeButton : positiveButton);
        buttonBar.addView(switched ? positiveButton : negativeButton);
    }
}
