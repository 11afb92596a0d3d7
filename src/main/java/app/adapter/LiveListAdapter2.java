/*
 * Lists live classes, each row showing a shared head image, title, start time, the raw state and a
 * computed display state. The display state is drawn in an accent color for upcoming or live
 * classes and grey otherwise. setItems copies the data, then refreshStates finds the first class
 * that has not started yet and records it in currentIndex and liveFound. getView labels that class
 * "即将开始" if pending, along with any pending class starting within 24 hours. The head image URL set
 * by setImageUrl is applied to every row.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.LiveList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter; setItems copies into it instead of keeping the caller's list.
     */
    private List<LiveList.Vip_list> items = new ArrayList<>();
    private String imageUrl;
    /**
     * Stays -1 until setItems runs, so no row is singled out before data arrives.
     */
    private int currentIndex = -1;
    /**
     * 1 when refreshStates found a class not yet started, otherwise 0.
     */
    public int liveFound = 0;

    public LiveListAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public LiveList.Vip_list getVipItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public Object getItem(int i) {
        return getVipItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Fetched before inflation and made final for use by the state logic below.
        final LiveList.Vip_list item = getVipItem(i);
        LiveViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_live_class, viewGroup, false);
            holder = new LiveViewHolder();
            holder.headView = view.findViewById(R.id.live_item_head);
            holder.titleView = view.findViewById(R.id.tvTitle_live_home_item);
            holder.stateView = view.findViewById(R.id.tvstate);
            holder.tryView = view.findViewById(R.id.past_course_try);
            holder.timeView = view.findViewById(R.id.tvTime_live_home_item);
            view.setTag(holder);
        } else {
            holder = (LiveViewHolder) view.getTag();
        }

        // A null or empty URL leaves the head image as it was.
        if (!"".equals(imageUrl) && imageUrl != null) holder.headView.setImageUrl(imageUrl, App.imageLoader);
        holder.titleView.setText(item.getTitle());
        final String state = item.getState();
        final String showState;
        // The state must be non-null; a switch on a null String throws NullPointerException.
        switch (state) {
            case "未开始":
            case "待开始":
                // If the start date cannot be parsed, baseTime stays 0, the difference is negative
                // and the class shows as "即将开始".
                long baseTime = 0;
                try {
                    baseTime = item.getStartDate().getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The threshold is 86,400,000 ms. Example: a start 5 hours away shows "即将开始"; one
                // 30 hours away shows "未开始" unless it is the row at currentIndex. A class whose
                // start has already passed also falls under the threshold.
                if (baseTime - System.currentTimeMillis() < 24 * 3600 * 1000L || i == this.currentIndex) {
                    showState = "即将开始";
                } else {
                    showState = "未开始";
                }
                break;
            case "正在直播":
                showState = "正在直播";
                break;
            case "回看中":
                showState = "回看中";
                break;
            case "剪辑中":
                showState = "剪辑中";
                break;
            default:
                // Any state not listed above is displayed as live.
                showState = "正在直播";
                break;
        }

        // Upcoming and live states get the accent color; all others are greyed.
        if (TextUtils.equals(showState, "即将开始") || TextUtils.equals(showState, "正在直播")) {
            holder.stateView.setTextColor(context.getResources().getColor(R.color.gf8a92f));
        } else {
            holder.stateView.setTextColor(context.getResources().getColor(R.color.gb3b3b3));
        }

        holder.stateView.setText(showState);
        // The second label shows the raw server state, not the computed one.
        holder.tryView.setText(item.getState());
        holder.timeView.setText(item.getStartTime());
        return view;
    }

    public void setItems(List<LiveList.Vip_list> items) {
        // Clearing first makes the copy replace, not append; the argument must be non-null.
        this.items.clear();
        this.items.addAll(items);
        // Runs before notifying, so getView already sees the new currentIndex.
        refreshStates();
        notifyDataSetChanged();
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private void refreshStates() {
        // Resets to 0, so when no class lies in the future, row 0 still counts as currentIndex
        // while liveFound stays 0.
        this.currentIndex = 0;
        this.liveFound = 0;
        // Example: starts at -2h, +1h and +3h give currentIndex 1; the liveFound guard keeps the
        // first match for the rest of the loop.
        for (int i = 0; i < getCount(); i++) {
            LiveList.Vip_list item = getVipItem(i);
            long baseTime = 0;
            try {
                // An unparseable start date leaves baseTime at 0, so that class can never be
                // chosen.
                baseTime = item.getStartDate().getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (baseTime - System.currentTimeMillis() >= 0 && liveFound == 0) {
                this.currentIndex = i;
                this.liveFound = 1;
            }

        }
    }

    class LiveViewHolder {
        NetworkImageView headView;
        TextView titleView;
        TextView stateView;
        TextView tryView;
        TextView timeView;
    }
}
