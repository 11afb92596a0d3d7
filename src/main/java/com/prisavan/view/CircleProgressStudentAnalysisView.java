/*
 * Adapts the inherited setRing call to two common forms: a given value string with the unit
 * appended, or the percentage itself used as the value.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 学习报告圆环：进度弧，中间写数值加单位和说明
 */
public class CircleProgressStudentAnalysisView extends RingProgressView {

    public CircleProgressStudentAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showProgress(int progress, String unit, String value, String label) {
        // The unit follows the value, so value "85" and unit "分" give the center text "85分";
        // progress is passed through unchanged.
        setRing(progress, value + unit, label);
    }

    public void showPercent(int percent, String unit, String label) {
        setRing(percent, percent + unit, label);
    }
}
