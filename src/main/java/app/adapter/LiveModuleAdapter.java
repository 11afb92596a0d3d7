/*
 * Shows live-stream modules as rows of an icon and a short title, both derived from each module's
 * shorttitle. setItems replaces the content and refreshes the list, and getView reuses row views
 * through a holder stored in each view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.LiveModule;

import app.util.ModuleIconMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播模块列表适配类
 */
public class LiveModuleAdapter extends BaseAdapter {
	private List<LiveModule> modules=new ArrayList<LiveModule>();
	private Context context;
	public LiveModuleAdapter(Context context){
		super();
		this.context=context;
	}
	@Override
	public int getCount() {

		return modules!=null? modules.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return modules!=null?modules.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// Positions double as ids, so an id names a row slot rather than a module.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveModule liveModule=(LiveModule) getItem(position);
		ModuleHolder holder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_live_list_module, parent,false);
			holder=new ModuleHolder();
			holder.icon=(ImageView)convertView.findViewById(R.id.itemImage);
			holder.label=(TextView)convertView.findViewById(R.id.itemText);
			convertView.setTag(holder);

		}else {
			holder=(ModuleHolder)convertView.getTag();
		}
		// The icon resource comes from ModuleIconMapper, keyed by the same shorttitle that is used
		// as the label.
		holder.icon.setBackgroundResource(ModuleIconMapper.getIconRes(liveModule.getShorttitle()));
		holder.label.setText(liveModule.getShorttitle());
		return convertView;
	}

	/**
	 * Copies the given entries into the adapter's own list, so later changes to the caller's list
	 * are not seen; a null list fails in addAll.
	 */
	public void setItems(List<LiveModule> list){
		modules.clear();
		modules.addAll(list);
		notifyDataSetChanged();
	}

	class ModuleHolder{
		ImageView icon;
		TextView label;
	}
}
