/*
 * Shows a fixed array of correction labels in a RecyclerView, one text row per entry.
 * onCreateViewHolder and onBindViewHolder delegate to createItemHolder and bindItem, which do the
 * inflating, listener wiring and text setting. Click and long click both go to one shared listener
 * field, set through setOnItemClickListener. Because that field is read at tap time, it can be set
 * after holders already exist.
 */
package adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Lists fixed correction labels. Clicks are reported with the row view only, not its position.
 */
public class FeedbackTypeAdapter extends RecyclerView.Adapter{
    /**
     * Public and read on every tap, so replacing it also takes effect for rows already on screen.
     */
    public OnItemClickListener listener;
    /**
     * Each index is one row, and its string is the row's label.
     */
    private final String[] items;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemHolder.
        bindItem((ErrorCorrectionViewHolder)holder,position);
    }

    public FeedbackTypeAdapter(String[] items) {
        this.items = items;
    }

    public @NonNull ErrorCorrectionViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        ErrorCorrectionViewHolder itemHolder = new ErrorCorrectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.com_error_correction_item, parent, false));
        // Listeners are attached once per holder at creation, not per bind. setOnItemClickListener must be
        // called before the first tap, or the click throws NullPointerException.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The field is read when the tap happens, not when the holder is created.
                listener.onItemClick(v);
            }
        });
        itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onItemLongClick(v);
                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
        });
        return itemHolder;
    }

    public void bindItem(@NonNull ErrorCorrectionViewHolder holder, int position) {
        // The position indexes straight into the array. getItemCount keeps it within the array's
        // length.
        holder.titleView.setText(items[position]);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ErrorCorrectionViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout containerView;
        TextView titleView, iconView;
        public ErrorCorrectionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.mistyping_tv);
            iconView = itemView.findViewById(R.id.mistyping_iv);
            containerView = itemView.findViewById(R.id.mistyping_rl);
        }

    }

    /**
     * Both callbacks receive the row's itemView.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
        void onItemLongClick(View view);
    }
    @Override
    public int getItemCount() {
        // A null items array throws here. The array is held, not copied.
        return items.length;
    }
}
