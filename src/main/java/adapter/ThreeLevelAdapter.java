/*
 * Three-level video directory that passes video clicks, with the group, section and video
 * positions and the clicked row's holder, on to a ThreeLevelClickListener.
 */
package adapter;

import android.content.Context;

import com.prisavan.bean.VideolistOne;

import java.util.List;

/**
 * 视频模块列表页的三级目录，点击视频时回调所在位置和视图
 */
public class ThreeLevelAdapter extends ThreeLevelVideoAdapter {
    private ThreeLevelClickListener clickListener;

    public ThreeLevelAdapter(Context context, List<VideolistOne> groups, String isShare) {
        super(context, groups, isShare);
    }

    public void setOnVideoClickListener(ThreeLevelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the parent's click handling without calling it, so a listener set through
     * setOnVideoSelectedListener is never called by this adapter.
     */
    @Override
    protected void onVideoClick(int groupPosition, int childPosition, int videoPosition, ThreeLevelHolder holder) {
        if (clickListener != null) {
            clickListener.onVideoClick(groupPosition, childPosition, videoPosition, holder);
        }
    }

    public interface ThreeLevelClickListener {
        void onVideoClick(int groupPosition, int childPosition, int grandChildPosition, ThreeLevelHolder holder);
    }
}
