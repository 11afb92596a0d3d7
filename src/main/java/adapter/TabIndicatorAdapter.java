/*
 * Draws a horizontal row of text tabs and marks one as selected. The selected index lives in
 * selectedPosition and starts at 0; selectTab changes it and redraws every tab, so only the
 * matching tab shows as selected. A tap selects its own tab before telling the listener, which
 * gets the position and the tapped view.
 */
package adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;

import java.util.List;

/**
 * 横向标签栏，选中的标签高亮
 */
public class TabIndicatorAdapter extends RecyclerView.Adapter<TabIndicatorAdapter.TabViewHolder> {
    private List<String> titles;
    /**
     * Not checked against the titles; an index outside the list leaves every tab unselected.
     */
    private int selectedPosition = 0;
    private TabClickListener listener;

    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public void selectTab(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, final int position) {
        holder.titleText.setText(titles.get(position));
        holder.titleText.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight moves here, so a listener does not have to call selectTab itself.
                selectTab(position);
                if (listener != null) {
                    listener.onTabClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        TabViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tab_indicator_title);
        }
    }

    public interface TabClickListener {
        void onTabClick(int position, View view);
    }
}
