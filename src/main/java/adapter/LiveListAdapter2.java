/*
 * Reuses RecentLiveAdapter's rows unchanged and adds only a setData method that forwards the new
 * list to the parent's setList.
 */
package adapter;

import android.content.Context;

import com.prisavan.bean.RecentLiveData;

import java.util.List;

/**
 * 首页微课页的直播列表，条目同近期直播
 */
public class LiveListAdapter2 extends RecentLiveAdapter {

    public LiveListAdapter2(Context context, List<RecentLiveData.ListBeanX.ListBean> lives) {
        super(context, lives);
    }

    public void setData(List<RecentLiveData.ListBeanX.ListBean> lives) {
        setList(lives);
    }
}
