/*
 * Adapts a flat list of live sessions for a list view, inflating item_recent_live rows and filling
 * each through bindLive with title, start time and state. setList replaces the list by reference
 * and redraws, and a null list shows as zero rows. bindLive is package-static so the day-grouped
 * adapter fills its nested session views the same way.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.RecentLiveData;

import java.util.List;

/**
 * 近期直播列表
 */
public class RecentLiveAdapter extends BaseAdapter {
    private Context context;
    private List<RecentLiveData.ListBeanX.ListBean> lives;

    public RecentLiveAdapter(Context context, List<RecentLiveData.ListBeanX.ListBean> lives) {
        this.context = context;
        this.lives = lives;
    }

    public void setList(List<RecentLiveData.ListBeanX.ListBean> lives) {
        this.lives = lives;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before any data is set, reports zero rows, so no row is requested.
        return lives == null ? 0 : lives.size();
    }

    @Override
    public Object getItem(int position) {
        return lives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, because bindLive overwrites all three texts on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_live, parent, false);
        }
        bindLive(convertView, lives.get(position));
        return convertView;
    }

    /**
     * 填充一条直播：标题、开始时间、状态
     */
    static void bindLive(View itemView, RecentLiveData.ListBeanX.ListBean live) {
        ((TextView) itemView.findViewById(R.id.recent_live_title)).setText(live.getTitle());
        ((TextView) itemView.findViewById(R.id.recent_live_time)).setText(live.getStarttime());
        ((TextView) itemView.findViewById(R.id.recent_live_state)).setText(live.getState());
    }
}
