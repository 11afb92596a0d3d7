/*
 * NumberPicker filled with Pickers items that shows each item's getShowConetnt text and passes the
 * item under the wheel to the listener when the user turns it. setData replaces the whole list and
 * resets the wheel range to match.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.prisavan.bean.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择列表，滚动停下的那一项回调给监听
 */
public class PickerScrollView extends NumberPicker {

    public interface OnSelectListener {
        void onSelect(Pickers pickers);
    }

    private final List<Pickers> data = new ArrayList<>();
    private OnSelectListener listener;

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            // The size check matters when data is empty: the wheel still has one placeholder slot
            // at index 0 with no item behind it.
            if (listener != null && newVal < data.size()) listener.onSelect(data.get(newVal));
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<Pickers> list) {
        data.clear();
        data.addAll(list);
        String[] names = new String[Math.max(1, data.size())];
        for (int i = 0; i < data.size(); i++) names[i] = data.get(i).getShowConetnt();
        // Clearing the old labels first keeps the picker from indexing into a shorter old array
        // while the new range is set. The new labels are applied last.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(names.length - 1);
        setDisplayedValues(names);
    }

    public void setSelected(int index) {
        // setValue doesn't trigger the value-change listener, so selecting from code never reaches
        // onSelect.
        setValue(index);
    }
}
