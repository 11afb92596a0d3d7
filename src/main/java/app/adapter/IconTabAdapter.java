/*
 * Draws a row of tab labels in a RecyclerView, one per fragment in items, and marks the tab at
 * selectedIndex. onCreateViewHolder uses the rounded layout for HORIZONTAL_RADIUS and the plain
 * layout otherwise. bindViewHolder shows the selection either through the selected state or
 * through a black background, and setSelectedIndex rebinds every tab.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;

import java.util.List;

public class IconTabAdapter extends RecyclerView.Adapter {
    private int selectedIndex;
    private Context context;
    /**
     * The fragments only set the tab count here; nothing else reads them.
     */
    private List<Fragment> items;
    /**
     * Null when the first constructor is used, which gives the default layout and black-background
     * selection.
     */
    private IconStyle style;

    public IconTabAdapter(List<Fragment> items, int selectedIndex, Context context) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.context = context;
    }

    public IconTabAdapter(List<Fragment> items, Context context,IconStyle style) {
        this.items = items;
        this.selectedIndex = 0;
        this.context = context;
        this.style = style;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // notifyDataSetChanged rebinds every row, so the previous tab is cleared as well as the
        // new one marked.
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = style == IconStyle.HORIZONTAL_RADIUS ? LayoutInflater.from(context).inflate(R.layout.com_cr_icon_item_radius,
                viewGroup, false) :
                LayoutInflater.from(context).inflate(R.layout.com_cr_icon_item,
                viewGroup, false);
        return new TabViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((TabViewHolder) viewHolder, i);
    }

    /**
     * In the default style the selected tab gets a black background; a deselected row gets its
     * original background back and setSelected(false) is applied.
     */
    public void bindViewHolder(@NonNull TabViewHolder holder, int position) {
        if (selectedIndex == position) {
            if (style == IconStyle.HORIZONTAL_RADIUS) {
                holder.label.setSelected(true);
            } else {
                holder.label.setBackground(ContextCompat.getDrawable(context, R.color.black));
            }
        } else {
            holder.label.setSelected(false);
            holder.label.setBackground(holder.defaultBackground);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TabViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private Drawable defaultBackground;

        public TabViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.cr_tv);
            // Captured at creation, before any bind changes it, so deselection can restore the
            // layout's own background.
            defaultBackground = label.getBackground();
        }
    }

    /**
     * The only style constant; any other value, including null, takes the default layout.
     */
    public enum IconStyle{
        HORIZONTAL_RADIUS
    }
}
