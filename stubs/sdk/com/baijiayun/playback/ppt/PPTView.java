// Stand-in for the Baijiayun playback SDK: the courseware view (it draws no slides).
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.widget.FrameLayout;

import com.baijiayun.playback.PBRoom;

public class PPTView extends FrameLayout {
    private PBRoom room;

    public PPTView(Context context) {
        super(context);
    }

    public void attachRoom(PBRoom room) { this.room = room; }
    public void setAnimPPTEnable(boolean enable) {}
    public void destroy() { room = null; }
}
