/*
 * Shrinks and fades pages as they move away from the centre.
 */
package com.prisavan.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 两侧页面缩小变淡的翻页效果
 */
public class ZoomPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // position 0 gives scale 1 and alpha 1, ±0.5 gives 0.925 and 0.75, and at ±1 or beyond the
        // scale stays 0.85 and the alpha 0.5.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(0.5f + (scale - MIN_SCALE) / (1 - MIN_SCALE) * 0.5f);
    }
}
