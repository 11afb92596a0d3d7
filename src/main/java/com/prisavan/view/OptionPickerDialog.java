/*
 * Bottom-anchored dialog with one picker wheel built from each option's String.valueOf text, a bar
 * with cancel and confirm texts, and an optional label that mirrors the current row. Confirm
 * dismisses the dialog and then reports the wheel's index to the listener; cancel only dismisses.
 * All views are built in the constructor, so the setters only adjust the existing picker, label or
 * window.
 */
package com.prisavan.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * 底部弹出的单列选项滚轮，点“确定”回调所选下标
 */
public class OptionPickerDialog<T> extends Dialog {

    public interface OnOptionSelectedListener<T> {
        void onOptionSelected(int index);
    }

    private final NumberPicker picker;
    private final TextView label;
    private final List<T> options;
    private OnOptionSelectedListener<T> listener;

    public OptionPickerDialog(Activity activity, List<T> options) {
        super(activity);
        this.options = options;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 15 dp converted to pixels, e.g. 45 px at density 3, used as padding on both bar texts.
        int pad = (int) (15 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        picker = new NumberPicker(activity);
        // Stops the picker's inner text field from taking focus, so the wheel can't be edited by
        // typing and no soft keyboard opens.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout titleBar = new LinearLayout(activity);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView confirm = new TextView(activity);
        confirm.setText("确定");
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(v -> {
            dismiss();
            // The value reported is the wheel index, from 0 to options.size() - 1, not the option
            // itself.
            if (listener != null) listener.onOptionSelected(picker.getValue());
        });
        titleBar.addView(cancel);
        // A zero-width spacer with weight 1 takes all spare width, pushing confirm to the right
        // end and leaving cancel at the left.
        titleBar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        titleBar.addView(confirm);
        label = new TextView(activity);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(View.GONE);
        // At least one slot is kept so the maximum value is 0 rather than -1 when options is
        // empty.
        String[] names = new String[Math.max(1, options.size())];
        for (int i = 0; i < options.size(); i++) names[i] = String.valueOf(options.get(i));
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Keeps the label in step with the wheel as the user turns it; names is indexed by the new
        // value.
        picker.setOnValueChangedListener((p, oldVal, newVal) -> label.setText(names[newVal]));
        root.addView(titleBar);
        root.addView(label);
        root.addView(picker);
        setContentView(root);
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        picker.setValue(index);
        // The label changes only for an index inside options; the picker receives the index as
        // given.
        if (index < options.size()) label.setText(String.valueOf(options.get(index)));
    }

    public void setCycleEnabled(boolean enabled) {
        // With wrap on, the wheel rolls from the last option back to the first.
        picker.setWrapSelectorWheel(enabled);
    }

    /** 在滚轮上方显示当前选中项 */
    public void setLabelVisible(boolean visible) {
        label.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 没有标题文字可藏：“取消”“确定”栏总是显示，不然选不了（只有一项时滚轮不动），也关不掉（不可取消时） */
    public void setShowTitle(boolean show) {
    }

    public Window getDialogWindow() {
        return getWindow();
    }

    public void setWidth(int width) {
        // Width in pixels or a LayoutParams constant; the height always wraps the content.
        if (getWindow() != null) getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showPicker() {
        show();
    }
}
