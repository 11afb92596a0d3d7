// Stand-in for the Baijiayun live SDK's video view (it draws no picture).
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Both setters only store their values, and nothing here reads them to render.
 */
public class LPVideoView extends FrameLayout {
    private LPConstants.LPVideoViewType viewType;
    private LPConstants.LPAspectRatio aspectRatio;

    public LPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewType(LPConstants.LPVideoViewType viewType) { this.viewType = viewType; }
    public void setMixModeAspectRatio(LPConstants.LPAspectRatio aspectRatio) { this.aspectRatio = aspectRatio; }
}
