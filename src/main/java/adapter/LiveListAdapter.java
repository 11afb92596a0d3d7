/*
 * Shows live sessions from the caller's list, filling title, teacher and time on each bind and
 * leaving the status text and countdown to updateItem. updateItem is public and takes a holder, so
 * a page can refresh only the status views of a visible row without rebinding it. LiveItemHolder
 * is public static, which lets code outside the adapter hold one.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.LiveList;

import java.util.List;

/**
 * 直播模块的直播列表，状态每30秒由页面调用updateItem刷新
 */
public class LiveListAdapter extends BaseAdapter {
    private Context context;
    private List<LiveList.Vip_list> vipList;

    public LiveListAdapter(Context context, List<LiveList.Vip_list> vipList) {
        this.context = context;
        this.vipList = vipList;
    }

    @Override
    public int getCount() {
        return vipList == null ? 0 : vipList.size();
    }

    @Override
    public Object getItem(int position) {
        return vipList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_module_list, parent, false);
            holder = new LiveItemHolder();
            holder.titleText = convertView.findViewById(R.id.live_list_title);
            holder.teacherText = convertView.findViewById(R.id.live_list_teacher);
            holder.timeText = convertView.findViewById(R.id.live_list_time);
            holder.stateText = convertView.findViewById(R.id.live_list_state);
            holder.timerText = convertView.findViewById(R.id.live_list_timer);
            convertView.setTag(holder);
        } else {
            holder = (LiveItemHolder) convertView.getTag();
        }
        LiveList.Vip_list bean = vipList.get(position);
        holder.titleText.setText(bean.getTitle());
        holder.teacherText.setText(bean.getTeacher());
        // Day and duration are joined by one space. A null from either getter shows as the text
        // null.
        holder.timeText.setText(bean.getLiveday() + " " + bean.getLiveDuration());
        updateItem(position, holder);
        return convertView;
    }

    /**
     * 按timerHintDateLately刷新状态：1直播中，0回放，含"即将开始"时显示倒计时
     */
    public void updateItem(int position, LiveItemHolder holder) {
        String hint = vipList.get(position).getTimerHintDateLately();
        // Hiding the countdown first means every branch that doesn't show it leaves it hidden,
        // even on a recycled row.
        holder.timerText.setVisibility(View.GONE);
        // A null hint clears the status text, so a recycled row doesn't keep its old state.
        if (hint == null) {
            holder.stateText.setText("");
            return;
        }
        if (hint.equals("1")) {
            holder.stateText.setText("直播中");
        } else if (hint.equals("0")) {
            holder.stateText.setText("回放中");
        } else if (hint.contains("即将开始")) {
            holder.stateText.setText("即将开始");
            holder.timerText.setVisibility(View.VISIBLE);
            // The hint contains the four-character phrase, so it has at least four characters and
            // substring(4) cannot throw. For a hint of 即将开始12:30 the timer shows 12:30.
            holder.timerText.setText(hint.substring(4));
        } else {
            holder.stateText.setText("未开始");
        }
    }

    public static class LiveItemHolder {
        TextView titleText;
        TextView teacherText;
        TextView timeText;
        TextView stateText;
        TextView timerText;
    }
}
