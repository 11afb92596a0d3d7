/*
 * Builds toasts whose view is a single white TextView on a translucent black rounded background,
 * centered on screen. Every factory method funnels into makeText(Context, CharSequence, int), so
 * changes to the look belong there. The duration is passed to Toast.setDuration unchanged.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 居中显示的圆角深色文字提示
 */
public class CustomToast extends Toast {

    /**
     * This constructor alone leaves the view unset; the factory methods supply it.
     */
    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        CustomToast toast = new CustomToast(context);
        // Padding and corner radius are in dp, converted with the screen density: at density 3,
        // 16dp becomes 48px.
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        int padH = (int) (16 * density), padV = (int) (10 * density);
        textView.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is about 80 percent opacity over black.
        background.setColor(0xCC000000);
        background.setCornerRadius(6 * density);
        textView.setBackground(background);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static CustomToast makeText(Context context, int resId, int duration) {
        // getText keeps any styling defined in the string resource.
        return makeText(context, context.getText(resId), duration);
    }

    public static CustomToast make(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static CustomToast make(Context context, CharSequence text, int duration, String extra) {
        return makeToastWithExtra(context, text, duration, extra);
    }

    public static CustomToast create(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static CustomToast createToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static CustomToast makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static CustomToast makeToastWithExtra(Context context, CharSequence text, int duration, String extra) {
        // Concatenation gives a plain String with extra directly after text and no separator, so
        // "Saved" and "!" give "Saved!"; spans in text are not carried over.
        return makeText(context, text + extra, duration);
    }
}
