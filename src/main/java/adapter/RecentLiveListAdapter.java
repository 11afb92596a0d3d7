/*
 * Shows live sessions grouped by day: each row holds a date heading and a vertical layout that is
 * refilled with one item_recent_live view per session of that day. Day data arrives through
 * setData, which redraws; until then the list is empty. The isTemplateOne flag, fixed at
 * construction, decides whether each session's course name line is shown.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.RecentLiveData;

import java.util.List;

/**
 * 近期直播按天分组：每行一天，下面是当天的直播
 */
public class RecentLiveListAdapter extends BaseAdapter {
    private Context context;
    /**
     * True shows the course name under each session; false hides it, which is what the grid
     * subclass passes.
     */
    private boolean isTemplateOne;
    private List<RecentLiveData.ListBeanX> days;

    public RecentLiveListAdapter(Context context, boolean isTemplateOne) {
        this.context = context;
        this.isTemplateOne = isTemplateOne;
    }

    public void setData(List<RecentLiveData.ListBeanX> days) {
        this.days = days;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days == null ? 0 : days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_live_day, parent, false);
        }
        RecentLiveData.ListBeanX day = days.get(position);
        ((TextView) convertView.findViewById(R.id.recent_live_date)).setText(day.getDate());
        LinearLayout liveLayout = convertView.findViewById(R.id.recent_live_layout);
        // A recycled row still holds the sessions of the day it showed before, so they are cleared
        // first; otherwise a reused row would show both days.
        liveLayout.removeAllViews();
        for (RecentLiveData.ListBeanX.ListBean live : day.getList()) {
            // A new session view is inflated for every session on every bind, so a day with 5
            // sessions costs 5 inflations each time its row is shown.
            View liveView = LayoutInflater.from(context).inflate(R.layout.item_recent_live, liveLayout, false);
            RecentLiveAdapter.bindLive(liveView, live);
            // 模板一显示主讲课程名
            TextView courseText = liveView.findViewById(R.id.recent_live_course);
            courseText.setVisibility(isTemplateOne ? View.VISIBLE : View.GONE);
            courseText.setText(live.getCourseName());
            liveLayout.addView(liveView);
        }
        return convertView;
    }
}
