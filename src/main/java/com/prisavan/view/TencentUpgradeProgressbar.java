/*
 * RingProgressView driven by an angle: updateProgress divides it by 3.6, so 180 degrees shows 50,
 * with text as the only line.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 升级下载进度圆环，进度以角度给出，中间写百分比
 */
public class TencentUpgradeProgressbar extends RingProgressView {

    public TencentUpgradeProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateProgress(double angle, String text) {
        setRing((float) (angle / 3.6), text, null);
    }
}
