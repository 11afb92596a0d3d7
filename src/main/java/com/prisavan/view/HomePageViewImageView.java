/*
 * Adds nothing to Volley's NetworkImageView beyond its two constructors, so image loading behaves
 * exactly as in that class.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 首页横幅和封面的网络图片
 */
public class HomePageViewImageView extends NetworkImageView {

    public HomePageViewImageView(Context context) {
        super(context);
    }

    public HomePageViewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
