/*
 * Lists notices with a title, a time and an unread marker. setNotices swaps in the list and
 * refreshes, getItem returns the notice bean, and getItemId parses the notice's id string. getView
 * shows the marker only while the notice is not read.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.NoticeList;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter{

    private Context context;
    private List<NoticeList.NoticeListBean> notices = new ArrayList<>();
    
    public NoticeAdapter (Context context) {
        this.context = context;
    }
    
    public void setNotices(List<NoticeList.NoticeListBean> notices) {
        // Keeps the caller's list itself, not a copy, so later edits to that list change what the
        // adapter shows. It must not be null, because getCount calls size on it.
        this.notices = notices;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    public NoticeList.NoticeListBean getNotice(int position) {
        return notices.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The id string must hold a decimal int, or Integer.valueOf throws NumberFormatException;
        // the result widens to long. For example, "42" gives 42.
        return Integer.valueOf(notices.get(position).getId());
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        NoticeViewHolder holder;
        if (itemView == null) {
            holder = new NoticeViewHolder();
            // Passing null as the parent means the parent does not supply layout parameters for
            // the inflated root.
            itemView = LayoutInflater.from(context).inflate(R.layout.adapter_notice_item,
                    null);
            holder.readStatusText = (TextView) itemView.findViewById(R.id.notice_isread_tv);
            holder.titleText = (TextView) itemView.findViewById(R.id.notice_title_tv);
            holder.timeText = (TextView) itemView.findViewById(R.id.notice_time_tv);
            itemView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) itemView.getTag();
        }
        holder.titleText.setText(notices.get(position).getTitle());
        holder.timeText.setText(notices.get(position).getAddTime());
        // Both branches set visibility, because a recycled row may still carry the other state
        // from its previous notice.
        if (notices.get(position).isRead()) {
            holder.readStatusText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.readStatusText, View.GONE);
        } else {
            holder.readStatusText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.readStatusText, View.VISIBLE);
        }

        return itemView;
    }
    
    public class NoticeViewHolder {

        private TextView titleText, timeText, readStatusText;

    }
    
}
