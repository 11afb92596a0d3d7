// Stand-in for the Baijiayun video player SDK: how the picture fills the view.
package com.baijiayun.videoplayer.render;

public enum AspectRatio {
    AspectRatio_16_9, AspectRatio_4_3, AspectRatio_FILL_PARENT, AspectRatio_MATCH_PARENT, AspectRatio_FIT_PARENT, AspectRatio_ORIGIN
}
