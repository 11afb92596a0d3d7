/*
 * Related-video list on the play page, identical in behaviour to the short-video grid.
 */
package adapter;

import android.content.Context;

/**
 * 短视频播放页下方的相关视频列表
 */
public class ShortVideoPlayAdapter extends ShortVideoAdapter {

    public ShortVideoPlayAdapter(Context context) {
        super(context);
    }
}
