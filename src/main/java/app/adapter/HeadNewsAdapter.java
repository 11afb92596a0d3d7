/*
 * Backs a ListView of news headlines, filling each row with a HeadNews item's title, remark and
 * creation time. getView reuses recycled rows by storing the view holder in the row's tag, so
 * views are looked up only when a row is first inflated. The list given to the constructor is kept
 * by reference, and a null list yields zero rows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HeadNews;

import java.util.List;

public class HeadNewsAdapter extends BaseAdapter {

    private List<HeadNews> news;

    @Override
    public Object getItem(int position) {
        return getNewsAt(position);
    }

    public HeadNewsAdapter(List<HeadNews> news) {

        this.news = news;
    }


    @Override
    public int getCount() {
        return news == null ? 0 : news.size();
    }

    public HeadNews getNewsAt(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    class HeadNewsViewHolder {

        private TextView title;
        private TextView content;
        private TextView date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HeadNewsViewHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new HeadNewsViewHolder();
            rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.find_head_news_adapter_item, parent, false);
            holder.title = (TextView) rowView.findViewById(R.id.title_tv);
            holder.content = (TextView) rowView.findViewById(R.id.content_tv);
            holder.date = (TextView) rowView.findViewById(R.id.date_tv);
            rowView.setTag(holder);
        } else {
            // The tag is always a HeadNewsViewHolder, because every row this method inflates gets
            // one before it is returned.
            holder = (HeadNewsViewHolder) convertView.getTag();
        }
        holder.title.setText(getNewsAt(position).getTitle());
        holder.content.setText(getNewsAt(position).getRemark());
        holder.date.setText(getNewsAt(position).getCreateTime());
        return rowView;
    }

}
