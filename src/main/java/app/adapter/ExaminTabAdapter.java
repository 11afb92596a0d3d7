/*
 * Shows a string array as a single-choice tab list, marking at most one row through the TextView's
 * selected state so its selectors can style it. setSelectedIndex stores the index and refreshes
 * the list. The initial -1 matches no position, so no row is selected at first.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;

public class ExaminTabAdapter extends BaseAdapter {

    private Context context;
    private String[] items;
    private int selectedIndex = -1;

    public ExaminTabAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the array directly, so callers stay within getCount.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExaminViewHolder holder;
        if (convertView == null) {
            holder = new ExaminViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.com_list_examin_item, null);
            holder.examText = (TextView) convertView.findViewById(R.id.examin_tv);
            convertView.setTag(holder);
        } else {
            holder = (ExaminViewHolder) convertView.getTag();
        }

        // The selected state is set both ways on every bind, so a recycled view never keeps
        // another row's selection.
        if (selectedIndex == position)
            holder.examText.setSelected(true);
        else
            holder.examText.setSelected(false);
        holder.examText.setText(items[position]);
        return convertView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    class ExaminViewHolder {

        private TextView examText;
    }

}
