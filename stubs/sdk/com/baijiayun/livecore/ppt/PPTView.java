// Stand-in for the Baijiayun live SDK's courseware view (it draws no slides).
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LiveRoom;

public class PPTView extends FrameLayout {
    private LiveRoom room;

    public PPTView(Context context) {
        super(context);
    }

    public void attachLiveRoom(LiveRoom room) { this.room = room; }
    public void setAnimPPTEnable(boolean enable) {}
    public void destroy() { room = null; }
}
