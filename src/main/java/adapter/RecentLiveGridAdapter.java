/*
 * Day-grouped live list that always hides the course name line.
 */
package adapter;

import android.content.Context;

/**
 * 近期直播（模板二）：按天分组，不显示课程名
 */
public class RecentLiveGridAdapter extends RecentLiveListAdapter {

    public RecentLiveGridAdapter(Context context) {
        super(context, false);
    }
}
