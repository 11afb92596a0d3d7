/*
 * Lists HomeVideoModuleList entries in a RecyclerView, each row showing the module title, and
 * passes the tapped module to an OnModuleClickListener. setData and setOnModuleClickListener only
 * store references; binding reads both, and the listener is looked up at tap time.
 */
package ai;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HomeVideoModuleList;

import java.util.List;

/**
 * 视频模块列表，点击回调所选模块
 */
public class VideoModuleAdapter extends RecyclerView.Adapter<VideoModuleAdapter.ModuleViewHolder> {
    private List<HomeVideoModuleList> modules;
    private OnModuleClickListener listener;

    /**
     * Does not notify the RecyclerView, so a list set after items are shown appears only once the
     * caller triggers a refresh; null gives zero items.
     */
    public void setData(List<HomeVideoModuleList> modules) {
        this.modules = modules;
    }

    public void setOnModuleClickListener(OnModuleClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ModuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the adapter needs no Context of its own.
        return new ModuleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_module, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ModuleViewHolder holder, int position) {
        // The module is captured on each bind, so a recycled row reports the entry for its current
        // position, not an earlier one.
        final HomeVideoModuleList module = modules.get(position);
        holder.titleText.setText(module.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onModuleClick(v, module);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modules == null ? 0 : modules.size();
    }

    static class ModuleViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        ModuleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.vip_module_title);
        }
    }

    public interface OnModuleClickListener {
        void onModuleClick(View view, HomeVideoModuleList module);
    }
}
