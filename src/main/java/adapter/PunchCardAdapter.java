/*
 * Lists VIP check-in modules from a list the caller passes in and keeps, showing a cover, a title
 * and a buy count. getView recycles rows through a holder kept in the tag, so the three views are
 * looked up once per inflated row and then rebound from the entry at the position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.VipCentreAllData;

import java.util.List;

/**
 * 会员中心 打卡模块列表
 */
public class PunchCardAdapter extends BaseAdapter {
    private Context context;
    private List<VipCentreAllData.ListBean.ModuleListBeanX> modules;

    public PunchCardAdapter(Context context, List<VipCentreAllData.ListBean.ModuleListBeanX> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never called for it.
        return modules == null ? 0 : modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PunchCardViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_punch_card, parent, false);
            holder = new PunchCardViewHolder();
            holder.coverImage = convertView.findViewById(R.id.punch_card_cover);
            holder.titleText = convertView.findViewById(R.id.punch_card_title);
            holder.buyNumText = convertView.findViewById(R.id.punch_card_buy_num);
            convertView.setTag(holder);
        } else {
            holder = (PunchCardViewHolder) convertView.getTag();
        }
        VipCentreAllData.ListBean.ModuleListBeanX module = modules.get(position);
        holder.coverImage.setImageUrl(module.getCover(), App.imageLoader);
        holder.titleText.setText(module.getTitle());
        // The count is joined to a fixed suffix, so a count of 25 shows as 25人已打卡.
        holder.buyNumText.setText(module.getBuyNum() + "人已打卡");
        return convertView;
    }

    static class PunchCardViewHolder {
        NetworkImageView coverImage;
        TextView titleText;
        TextView buyNumText;
    }
}
