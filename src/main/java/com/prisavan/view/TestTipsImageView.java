/*
 * NetworkImageView subclass that adds only the constructor used when inflating it from XML.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 提示浮标用的网络图片
 */
public class TestTipsImageView extends NetworkImageView {

    public TestTipsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
