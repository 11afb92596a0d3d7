/*
 * Shows a list of text tags, one item_tag view per string; setData replaces the list and redraws,
 * and a null list shows as empty.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;

import java.util.List;

/**
 * 商品标签的横向列表
 */
public class TagListAdapter extends BaseAdapter {
    private Context context;
    private List<String> tags;

    public TagListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero before setData is first called.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; its tag text is overwritten on every bind, so no
        // earlier tag shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tag_text)).setText(tags.get(position));
        return convertView;
    }
}
