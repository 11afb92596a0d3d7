// Stand-in for the Baijiayun video player SDK: the view a player is bound to (it draws no picture).
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.render.AspectRatio;

public class BJYPlayerView extends FrameLayout {
    public IBJYVideoPlayer player;
    private AspectRatio aspectRatio = AspectRatio.AspectRatio_16_9;
    private int renderType;

    public BJYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both values are stored but never read here; the SDK view applies them when drawing.
     */
    public void setAspectRatio(AspectRatio aspectRatio) { this.aspectRatio = aspectRatio; }
    public void setRenderType(int renderType) { this.renderType = renderType; }
}
