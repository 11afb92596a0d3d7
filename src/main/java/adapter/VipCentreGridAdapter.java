/*
 * Supplies one grid cell per module for a single page of the member centre, each cell showing only
 * the module title in the item_vip_module layout. Data comes through setData, not the constructor,
 * so the grid stays empty until setData is called.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.VipCentreAllData;

import java.util.List;

/**
 * 会员中心一页格子中的模块
 */
public class VipCentreGridAdapter extends BaseAdapter {
    private Context context;
    private List<VipCentreAllData.ListBean.ModuleListBeanX> modules;

    public VipCentreGridAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VipCentreAllData.ListBean.ModuleListBeanX> modules) {
        this.modules = modules;
        // Replacing the list and notifying in one step makes the grid re-query getCount and rebind
        // every visible cell.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData, or after setData(null), the grid has zero cells.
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
        if (convertView == null) {
            // Recycled cells skip inflation and only get their title replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_module, parent, false);
        }
        TextView titleText = convertView.findViewById(R.id.vip_module_title);
        titleText.setText(modules.get(position).getTitle());
        return convertView;
    }
}
