/*
 * Shows VIP module titles in a grid, either all of them or only the first few. Each of the two
 * show methods sets both the list and the row count before refreshing.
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
 * 会员中心权益格子，收起时只显示前4项
 */
public class ModuleGridAdapter extends BaseAdapter {
    private static final int COLLAPSED_COUNT = 4;
    private Context context;
    private List<VipCentreAllData.ModuleBean> modules;
    /**
     * Starts at 0, so before either show method runs the grid is empty and the null list is never
     * read.
     */
    private int count;

    public ModuleGridAdapter(Context context) {
        this.context = context;
    }

    public void showAll(List<VipCentreAllData.ModuleBean> modules) {
        this.modules = modules;
        // The count is fixed when set, so later size changes to the list don't show until a show
        // method runs again. A null list throws here.
        count = modules.size();
        notifyDataSetChanged();
    }

    public void showCollapsed(List<VipCentreAllData.ModuleBean> modules) {
        this.modules = modules;
        // With 7 modules the count is 4; with 2 modules it is 2.
        count = Math.min(COLLAPSED_COUNT, modules.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_module, parent, false);
        }
        TextView titleText = convertView.findViewById(R.id.vip_module_title);
        titleText.setText(modules.get(position).getTitle());
        return convertView;
    }
}
