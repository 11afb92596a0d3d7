/*
 * Feeds a grid of city cells from a list of ProvinceCityData given to setData, which swaps in the
 * list and asks the grid to redraw. Each cell is a single TextView showing the city name, with
 * background and text colors that follow the item's chosen flag. Cells are recycled through a
 * ViewHolder stored as the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ProvinceCityData;

import java.util.List;

public class CityGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProvinceCityData> cities;
    private Context context;

    public CityGridAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list is kept by reference; a later change to a chosen flag only shows after
     * another setData or notifyDataSetChanged.
     */
    public void setData(List<ProvinceCityData> list) {
        cities = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Until setData runs the list is null, so the count is 0 and the grid never asks for
        // items.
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
            convertView = inflater.inflate(R.layout.adapter_province_city_grid, null);
            holder.cityNameTv = (TextView) convertView.findViewById(R.id.id_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cityNameTv.setText(cities.get(position).getCityName());
        // Both branches set both colors, because a recycled cell may still carry the other state's
        // colors.
        if (cities.get(position).isChoose()) {
            holder.cityNameTv.setBackgroundColor(context.getResources().getColor(R.color.gfff5db));
            holder.cityNameTv.setTextColor(context.getResources().getColor(R.color.gf7aa42));
        } else {
            holder.cityNameTv.setBackgroundColor(context.getResources().getColor(R.color.gf8f8f8));
            holder.cityNameTv.setTextColor(context.getResources().getColor(R.color.g333333));
        }
        return convertView;
    }

    class ViewHolder {
        TextView cityNameTv;
    }
}
