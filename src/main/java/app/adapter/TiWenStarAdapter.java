/*
 * Lists rating choices, each row a text label showing a TiWenStar's evaluation. The view's
 * selected state mirrors the item's isSelected flag, so state-based drawables can show the choice.
 * The list is given once in the constructor and kept as is.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.TiWenStar;

import java.util.List;

public class TiWenStarAdapter extends BaseAdapter {

    private Context context;
    private List<TiWenStar> stars;

    @Override
    public Object getItem(int position) {
        return getStar(position);
    }

    public TiWenStarAdapter(Context context, List<TiWenStar> stars) {
        this.context = context;
        // Keeps the caller's list, so changes to it appear on the next redraw.
        this.stars = stars;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stars == null ? 0 : stars.size();
    }

    public TiWenStar getStar(int position) {
        return stars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Description:具体的获取view的方法
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tiwen_star, null);
            holder = new ViewHolder();
            holder.assessView = view.findViewById(R.id.assess_tx);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TiWenStar star = getStar(position);
        holder.assessView.setText(star.getEvaluate());
        // Selection is read from the item on every bind, so a recycled row never keeps another
        // row's selected look.
        holder.assessView.setSelected(star.isSelected());
        return view;
    }

    class ViewHolder {

        private TextView assessView;
    }
}
