/*
 * Feeds a RecyclerView with HomepageMicroClass pages, one inflated item_micro_class_play view per
 * entry, whose text shows the entry's title. The adapter keeps its own list: the constructor
 * copies the given entries in, and addData appends more, each followed by a full refresh.
 */
package adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HomepageMicroClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课竖向翻页播放：每页一个播放器，页面选中后由页面绑定播放
 */
public class MicroClassAdapter extends RecyclerView.Adapter<MicroClassAdapter.PlayViewHolder> {
    private Context context;
    private List<HomepageMicroClass> microClasses = new ArrayList<>();

    public MicroClassAdapter(Context context, List<HomepageMicroClass> microClasses) {
        this.context = context;
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not seen; a null argument throws.
        this.microClasses.addAll(microClasses);
    }

    public void addData(List<HomepageMicroClass> microClasses) {
        this.microClasses.addAll(microClasses);
        // Refreshes every item rather than signalling an insertion at the end.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_micro_class_play, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlayViewHolder holder, int position) {
        holder.coverText.setText(microClasses.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return microClasses.size();
    }

    static class PlayViewHolder extends RecyclerView.ViewHolder {
        TextView coverText;

        PlayViewHolder(View itemView) {
            super(itemView);
            coverText = itemView.findViewById(R.id.coverimg);
        }
    }
}
