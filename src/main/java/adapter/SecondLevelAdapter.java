/*
 * Two-level video directory for the video list page, adding nothing to SecondLevelVideoAdapter's
 * behaviour.
 */
package adapter;

import android.content.Context;

import com.prisavan.bean.VideolistOne;

import java.util.List;

/**
 * 视频模块列表页的两级目录
 */
public class SecondLevelAdapter extends SecondLevelVideoAdapter {

    public SecondLevelAdapter(Context context, List<VideolistOne> groups, String isShare) {
        super(context, groups, isShare);
    }
}
