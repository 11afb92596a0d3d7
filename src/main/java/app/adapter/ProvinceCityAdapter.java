/*
 * Lists cities from a ProvinceCityData list given to setData, showing each name and a check mark
 * on chosen items. setData keeps the list by reference and asks the list view to redraw. Rows are
 * recycled through a ViewHolder stored as the view's tag.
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
import com.prisavan.bean.ProvinceCityData;

import java.util.List;

public class ProvinceCityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProvinceCityData> cities;
    private Context context;

    public ProvinceCityAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ProvinceCityData> list) {
        cities = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData the list is null, so no rows are requested.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the list supplies default layout params.
            convertView = inflater.inflate(R.layout.adapter_province_city, null);
            holder.cityNameTv = (TextView) convertView.findViewById(R.id.id_tv_city_name);
            holder.chooseImg = (ImageView) convertView.findViewById(R.id.id_image_choose_true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cityNameTv.setText(cities.get(position).getCityName());
        // Chosen rows get the accent text color and the check image; others get the neutral color
        // with the image gone. Both are set because rows are recycled.
        if (cities.get(position).isChoose()) {
            holder.cityNameTv.setTextColor(context.getResources().getColor(R.color.gf7aa42));
            holder.chooseImg.setVisibility(View.VISIBLE);
        } else {
            holder.cityNameTv.setTextColor(context.getResources().getColor(R.color.g333333));
            holder.chooseImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView cityNameTv;
        ImageView chooseImg;
    }
}
