/*
 * Shows a list of chapter units, each row with its title, a question count and a selectable
 * marker, and lets the user toggle selection by tapping. setChapters installs the caller's list,
 * and getView binds each row through a ChapterViewHolder cached in the row's tag. Each tap goes
 * through a ChapterClickListener to handleItemClick and then toggleSelected. The selection lives
 * in each unit's has flag, so the holder reads and writes the shared list directly and the caller
 * sees the result in its own objects.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ChapterUnti;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.Serializable;
import java.util.List;

public class ChapterAdapter3 extends BaseAdapter {

    private Context context;
    /**
     * Null until setChapters runs; getCount then reports 0, so no row is requested.
     */
    private List<ChapterUnti> chapters;

    public ChapterAdapter3(Context context) {
        this.context = context;
    }

    public void setChapters(List<ChapterUnti> chapters) {
        // Keeps the caller's list itself, so selection toggles write into the same objects the
        // caller holds.
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        return chapters.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Description:获得具体的view的方法
     */
    @Override
    public View getView(final int index, View convertView, ViewGroup viewGroup) {
        ChapterViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_study_knowpoint, viewGroup, false);
            holder = new ChapterViewHolder(view);
            // Storing the holder as the row's tag lets recycled rows skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChapterViewHolder) view.getTag();
        }
        holder.bind(chapters.get(index).getTitle(), chapters.get(index).getUnitQuestionNum() + "", index);
        // A new listener is set on every bind so a recycled row reports its current index, not the
        // one it had when first inflated.
        holder.itemLayout.setOnClickListener(new ChapterClickListener(holder, index));
        return view;
    }

    /**
     * 切换被点击项的选中状态
     **/
    static final void handleItemClick(ChapterViewHolder holder, int index, View view) {
        holder.toggleSelected(index);
    }

    /**
     * Inner rather than static, so bind and toggleSelected can read the adapter's chapters list
     * and context.
     */
    class ChapterViewHolder implements Serializable {

        private RelativeLayout itemLayout;
        private TextView titleView;
        private TextView numView;
        private TextView selectBg;
        private TextView selectRound;

        public ChapterViewHolder(View view) {
            titleView = view.findViewById(R.id.title_tv);
            itemLayout = view.findViewById(R.id.item_rv);
            numView = view.findViewById(R.id.num_tv);
            selectBg = view.findViewById(R.id.select_bg);
            selectRound = view.findViewById(R.id.select_round);
        }

        public void bind(String title, String num, int position) {
            // A null or empty title leaves whatever text the view already shows.
            if (title != null && !"".equals(title)) {
                titleView.setText(title);
            }
            if (num != null && !"".equals(num)) {
                // For a count of 12 this shows "共12题".
                numView.setText("共" + num + "题");
            }
            // The unit's has flag picks the look: selected shows the round marker and the selected
            // background, otherwise the marker is gone and the plain background is used.
            if (chapters.get(position).isHas()) {
                selectRound.setVisibility(View.VISIBLE);
                // Each visibility change is also reported to the VdsAgent tracker.
                VdsAgent.onSetViewVisibility(selectRound, View.VISIBLE);
                selectBg.setBackground(context.getResources().getDrawable(R.drawable.adapter_study_selected));
            } else {
                selectRound.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(selectRound, View.GONE);
                selectBg.setBackground(context.getResources().getDrawable(R.drawable.adapter_study_select));
            }
        }

        /**
         * Flips the drawn state and the model flag together, so the next bind of this position
         * redraws the same state.
         */
        public void toggleSelected(int position) {
            if (chapters.get(position).isHas()) {
                selectRound.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(selectRound, View.GONE);
                selectBg.setBackground(context.getResources().getDrawable(R.drawable.adapter_study_select));
                chapters.get(position).setHas(false);
            } else {
                selectRound.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(selectRound, View.VISIBLE);
                selectBg.setBackground(context.getResources().getDrawable(R.drawable.adapter_study_selected));
                chapters.get(position).setHas(true);
            }
        }
    }
}
