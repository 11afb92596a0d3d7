/*
 * Lists question-count options. Each row shows a title and an icon that marks whether the option
 * is chosen. setItems swaps in a new list and refreshes the view. The chosen flag is read from
 * each item on every bind, so a changed selection shows once the items are updated and the list is
 * refreshed.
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
import com.prisavan.bean.SetQuestionNumberData;

import java.util.List;

/**
 * 题目数量选项适配器
 */

public class SetQuestionNumberAdapter extends BaseAdapter {
    private List<SetQuestionNumberData> items;
    private LayoutInflater inflater;

    public SetQuestionNumberAdapter(Context context, List<SetQuestionNumberData> list) {
        this.inflater = LayoutInflater.from(context);
        this.items = list;
    }

    public void setItems(List<SetQuestionNumberData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be supplied later through setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this indexes the list directly, so it needs a non-null list and a
        // position below its size.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SetQuestionNumberViewHolder holder;
        if (convertView == null) {
            holder = new SetQuestionNumberViewHolder();
            convertView = inflater.inflate(R.layout.adapter_set_question_number, null);
            holder.titleTv = convertView.findViewById(R.id.id_number);
            holder.iconIv = convertView.findViewById(R.id.id_image);
            convertView.setTag(holder);
        } else {
            holder = (SetQuestionNumberViewHolder) convertView.getTag();
        }
        holder.titleTv.setText(items.get(position).getTitle());
        // Both branches set an image, so a recycled row never keeps the previous row's icon.
        if (items.get(position).isChoose()) {
            holder.iconIv.setImageResource(R.mipmap.chenggong);
        } else {
            holder.iconIv.setImageResource(R.mipmap.question_choose_false);
        }
        return convertView;
    }

    class SetQuestionNumberViewHolder {
        TextView titleTv;
        ImageView iconIv;
    }
}
