/*
 * Shows labelled values as a bar chart. The data constructor packs labels, values and step into
 * the arguments bundle. onCreateView copies them into fields and returns a HistogramView, and that
 * view's onDraw reads those fields each time it draws. The fragment therefore depends on carrying
 * that bundle; the no-argument constructor sets none.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 学习报告柱状图：每个日期一根柱，纵轴按step取整分格
 */
@SuppressLint("ValidFragment")
public class HistoGramFragment extends BaseFragmentNew {

    private String[] labels;
    private float[] values;
    private int step;

    public HistoGramFragment() {
    }

    /**
     * Only the three data values go into the bundle, so the data lives in the fragment's arguments
     * rather than in the fields.
     */
    public HistoGramFragment(Context context, String[] labels, float[] values, int step) {
        // 数据放在arguments里，系统重建页面时随之恢复
        Bundle args = new Bundle();
        args.putStringArray("labels", labels);
        args.putFloatArray("values", values);
        args.putInt("step", step);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        labels = getArguments().getStringArray("labels");
        values = getArguments().getFloatArray("values");
        step = getArguments().getInt("step");
        return new HistogramView(getActivity());
    }

    private class HistogramView extends View {
        private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HistogramView(Context context) {
            super(context);
            barPaint.setColor(Color.rgb(0xf8, 0xa9, 0x2f));
            textPaint.setColor(Color.GRAY);
            // Scales by scaledDensity so that the text is 11 sp and follows the user's font-size
            // setting.
            textPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = values == null ? 0 : values.length;
            if (count == 0)
                return;
            float max = 0;
            for (float value : values)
                max = Math.max(max, value);
            // 纵轴上限取step的整数倍
            float top = Math.max(step, (float) Math.ceil(max / step) * step);
            float textHeight = textPaint.getTextSize();
            // Reserves three text heights: 1.5 above the chart for the value labels and 1.5 below
            // it for the date labels.
            float chartHeight = getHeight() - textHeight * 3;
            // Each value gets an equal slot, and its bar fills the middle half of it (centerX ±
            // slot/4). For a width of 400 and 4 values the slot is 100, so the first bar spans 25
            // to 75.
            float slot = (float) getWidth() / count;
            for (int i = 0; i < count; i++) {
                float centerX = slot * i + slot / 2;
                // A value equal to top reaches the top of the chart area, and a value of 0 gives
                // barTop == bottom, which is a zero-height bar.
                float barTop = textHeight * 1.5f + chartHeight * (1 - values[i] / top);
                float bottom = textHeight * 1.5f + chartHeight;
                canvas.drawRect(centerX - slot / 4, barTop, centerX + slot / 4, bottom, barPaint);
                canvas.drawText(String.valueOf(values[i]), centerX, barTop - textHeight / 3, textPaint);
                // When there are fewer labels than values, the extra bars are drawn without a
                // label instead of reading past the array.
                if (labels != null && i < labels.length)
                    canvas.drawText(labels[i], centerX, bottom + textHeight * 1.2f, textPaint);
            }
        }
    }
}
