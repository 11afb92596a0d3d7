/*
 * Shows the title of each VipCentreAllData.ModuleBean as one list row, reusing the item_vip_module
 * layout. The list is fixed at construction, and later edits to it appear only after
 * notifyDataSetChanged.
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
 * 会员模块列表
 */
public class VipModuleAdapter extends BaseAdapter {
    private Context context;
    private List<VipCentreAllData.ModuleBean> modules;

    public VipModuleAdapter(Context context, List<VipCentreAllData.ModuleBean> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an error.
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
            // Only new rows are inflated, and recycled ones keep their view and just get the new
            // title.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_module, parent, false);
        }
        TextView titleText = convertView.findViewById(R.id.vip_module_title);
        titleText.setText(modules.get(position).getTitle());
        return convertView;
    }
}
