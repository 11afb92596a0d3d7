/*
 * Shows a list of modules as rows that read 【type】title, one row per entry of the list given to
 * the constructor. Each row has a line above and below its text. getView hides the top line on the
 * first row and the bottom line on the last row. The list is kept by reference and never replaced,
 * so the caller's list stays the data source.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.CommodityData;

import java.util.List;

/**
 * 详情子适配器
 */
public class CommodityChildAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference. getCount reads its size on every call, so it must not be null.
     */
    List<CommodityData.ModuleListBean> modules;

    public CommodityChildAdapter(List<CommodityData.ModuleListBean> modules, Context context) {
        this.modules = modules;
        this.context = context;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the module at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommodityChildViewHolder holder;
        if (convertView == null) {
            holder = new CommodityChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.com_jj_video_child_child_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (CommodityChildViewHolder) convertView.getTag();
        }
        // These views are looked up again on every call, so the holder's fields always refer to
        // the views of the current convertView.
        holder.childTitleTv = convertView.findViewById(R.id.childChildTV);
        holder.topLine = convertView.findViewById(R.id.line_v);
        holder.bottomLine = convertView.findViewById(R.id.line1_v);
        if (position == 0) {
            holder.topLine.setVisibility(View.GONE);
        }
        // With a single module, position 0 is both the first and the last row, so both lines are
        // hidden.
        if (position + 1 == modules.size()) {
            holder.bottomLine.setVisibility(View.GONE);
        }
        holder.childTitleTv.setText("【" + modules.get(position).getType() + "】" + modules.get(position).getTitle());
        return convertView;
    }

    class CommodityChildViewHolder {
        private TextView childTitleTv;
        private View topLine;
        private View bottomLine;
    }
}
