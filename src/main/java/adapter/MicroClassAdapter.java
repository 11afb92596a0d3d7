/*
 * Shows micro-class entries in a RecyclerView, each with a cover, a title and a like count, and
 * reports taps to an optional listener set by the caller. setData swaps the list and redraws
 * everything. The holder finds its views once when created, and onBindViewHolder fills them and
 * attaches a new click listener.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomepageMicroClass;

import java.util.List;

/**
 * 微课两列列表
 */
public class MicroClassAdapter extends RecyclerView.Adapter<MicroClassAdapter.MicroViewHolder> {
    private Context context;
    private List<HomepageMicroClass> microClasses;
    /**
     * May stay null, in which case taps are ignored. The field is read at click time, so a
     * listener set after rows were bound still receives their clicks.
     */
    private OnMicroClassClickListener listener;

    public MicroClassAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HomepageMicroClass> microClasses) {
        this.microClasses = microClasses;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnMicroClassClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MicroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MicroViewHolder(LayoutInflater.from(context).inflate(R.layout.item_micro_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MicroViewHolder holder, final int position) {
        HomepageMicroClass microClass = microClasses.get(position);
        holder.coverImage.setImageUrl(microClass.getShareImg(), App.imageLoader);
        holder.titleText.setText(microClass.getTitle());
        // The shown count is the sum of the two numbers: 12 likes plus 30 from getFictStarNum
        // shows 42. The sum is turned into text because setText with an int is read as a resource
        // id.
        holder.likeText.setText(String.valueOf(microClass.getLikeNum() + microClass.getFictStarNum()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return microClasses == null ? 0 : microClasses.size();
    }

    static class MicroViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView coverImage;
        TextView titleText;
        TextView likeText;

        MicroViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.micro_class_cover);
            titleText = itemView.findViewById(R.id.micro_class_title);
            likeText = itemView.findViewById(R.id.micro_class_like);
        }
    }

    public interface OnMicroClassClickListener {
        void onItemClick(View view, int position);
    }
}
