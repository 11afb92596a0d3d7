/*
 * Shows HotHeadList entries in an AdapterView, each row with a network image, a title, a visit
 * count and a date. The owner hands over the list with setData and may register an
 * OnItemClickListener. getView inflates a row or reuses a recycled one, fills it from the entry at
 * that position, and wires a click that reports the position and entry back. The list is held by
 * reference, so the owner and the adapter share the same list object.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HotHeadLinesData;

import java.util.List;

/**
 * 文章列表（备考干货）
 */
public class ArticleAdapter extends BaseAdapter {
    private Context context;
    private List<HotHeadLinesData.HotHeadList> data;
    private OnItemClickListener listener;

    public ArticleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without copying it and asks attached views to redraw; passing
     * null makes getCount return 0.
     */
    public void setData(List<HotHeadLinesData.HotHeadList> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Requires setData to have been given a non-null list, since this indexes straight into
        // it.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ArticleViewHolder holder;
        // Only a freshly inflated row runs findViewById; a recycled row gets its views back from
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
            holder = new ArticleViewHolder();
            holder.headImage = convertView.findViewById(R.id.article_head_img);
            holder.titleText = convertView.findViewById(R.id.article_title);
            holder.visitText = convertView.findViewById(R.id.article_visit_num);
            holder.dateText = convertView.findViewById(R.id.article_date);
            convertView.setTag(holder);
        } else {
            holder = (ArticleViewHolder) convertView.getTag();
        }
        final HotHeadLinesData.HotHeadList item = data.get(position);
        holder.headImage.setImageUrl(item.getHeadimg(), App.imageLoader);
        holder.titleText.setText(item.getTitle());
        holder.visitText.setText(item.getVisitnum());
        holder.dateText.setText(item.getInsertdate());
        // A new listener is set on every bind and replaces the one from the row's previous
        // position. It reads the listener field at click time, so a listener set after binding
        // still receives clicks.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, item);
                }
            }
        });
        return convertView;
    }

    static class ArticleViewHolder {
        NetworkImageView headImage;
        TextView titleText;
        TextView visitText;
        TextView dateText;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, HotHeadLinesData.HotHeadList data);
    }
}
