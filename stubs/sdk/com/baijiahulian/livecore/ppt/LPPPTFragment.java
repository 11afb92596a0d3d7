// Stand-in for the Baijiayun live SDK's courseware fragment, old package (it shows no slides).
package com.baijiahulian.livecore.ppt;

import android.support.v4.app.Fragment;

import com.baijiahulian.livecore.context.LiveRoom;

public class LPPPTFragment extends Fragment {
    private LiveRoom liveRoom;
    private boolean flingEnable = true;

    public void setLiveRoom(LiveRoom liveRoom) { this.liveRoom = liveRoom; }
    public void setFlingEnable(boolean flingEnable) { this.flingEnable = flingEnable; }
}
