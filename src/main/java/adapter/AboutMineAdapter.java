/*
 * Binds about-us cards to a RecyclerView that reports a huge item count, so the strip keeps
 * scrolling, and maps each adapter position back to a data entry by remainder. getItemCount and
 * onBindViewHolder together make the wrap-around work. The list passed in is held as given, and
 * its entries supply the title, content and selected state of each card.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.AboutMineData;

import java.util.List;

/**
 * 关于我们 轮播卡片，位置按列表长度取模，可向两边无限滑动
 */
public class AboutMineAdapter extends RecyclerView.Adapter<AboutMineAdapter.MineViewHolder> {
    private Context context;
    private List<AboutMineData> data;

    public AboutMineAdapter(Context context, List<AboutMineData> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public MineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MineViewHolder(LayoutInflater.from(context).inflate(R.layout.item_about_mine, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MineViewHolder holder, int position) {
        // The position is reduced modulo the list size. With 3 entries, position 7 shows entry 1
        // (7 % 3). An empty or null list reports zero items, so no bind is requested for it.
        AboutMineData item = data.get(position % data.size());
        holder.titleText.setText(item.getTitle());
        holder.contentText.setText(item.getContent());
        // The card's selected state follows the item's choose flag, so the layout can style the
        // chosen card differently.
        holder.itemView.setSelected(item.isChoose());
    }

    @Override
    public int getItemCount() {
        // Returning the largest int lets the list scroll for practically ever. Null or empty data
        // gives no rows at all.
        return data == null || data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    static class MineViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView contentText;

        MineViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.about_mine_title);
            contentText = itemView.findViewById(R.id.about_mine_content);
        }
    }
}
