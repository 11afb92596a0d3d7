/*
 * Displays a single-choice list of course name strings in which one row is marked as selected.
 * selectedPosition starts at 0, so the first row is highlighted until setSelectedPosition is
 * called, and each change rebinds every row. A click only reports its position and view to the
 * ItemClickListener and does not move the highlight, so the caller must call setSelectedPosition
 * to change it.
 */
package app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费领
 */

public class FreeCollarCourseAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Defaults to 0; a value outside the list range highlights no row.
     */
    private int selectedPosition;
    private ItemClickListener listener;
    private List<String> items = new ArrayList<>();

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindItem((CourseViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so getItemCount reads that list
     * directly and a null list would throw there.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    public CourseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_free_collar_course, parent, false);
        this.context = parent.getContext();
        return new CourseViewHolder(view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void bindItem(@NonNull CourseViewHolder holder, final int position) {
        // The selected row shows the selected image and the triangle. Other rows show the normal
        // image and hide the triangle with INVISIBLE, which keeps its layout space. Both branches
        // set every view, so recycled rows carry nothing over.
        if (selectedPosition == position) {
            holder.selected.setVisibility(View.VISIBLE);
            holder.normal.setVisibility(View.GONE);
            holder.triangle.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.GONE);
            holder.normal.setVisibility(View.VISIBLE);
            holder.triangle.setVisibility(View.INVISIBLE);
        }
        // Null or empty text is skipped, which leaves a recycled row showing its previous label.
        if (!TextUtils.isEmpty(items.get(position))) {
            holder.tv.setText(items.get(position));
        }
      // The bound position is captured here. This stays valid because setItems and
      // setSelectedPosition both rebind all rows.
      holder.row.setOnClickListener(new View.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(View view) {
              VdsAgent.onClick(this, view);
              if (listener != null) {
                  listener.onItemClick(position, view);
              }
          }
      });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds everything, so the old and the new selected rows both update.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout row;
        TextView tv;
        ImageView selected;
        ImageView normal;
        ImageView triangle;

        public CourseViewHolder(View itemView) {
            super(itemView);
            this.tv = itemView.findViewById(R.id.free_collar_course_tv);
            this.triangle = itemView.findViewById(R.id.iv_triangle);
            this.normal = itemView.findViewById(R.id.free_collar_course_normal);
            this.selected = itemView.findViewById(R.id.free_collar_course_selected);
            this.row = itemView.findViewById(R.id.free_collar_course_rl);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }
}
