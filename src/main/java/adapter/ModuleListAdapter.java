/*
 * Binds course modules into RecyclerView rows with an icon and a title. Each row's click goes
 * through a ModuleClickDispatcher that holds that row's position and module. The target is found
 * at bind time: the listener set on the adapter first, then the row's context.
 */
package adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MyCourseNewModel;

import java.util.List;

/**
 * 题库课程页的横向模块列表。未设置监听时，点击交给实现了ModuleClickListener的页面
 */
public class ModuleListAdapter extends RecyclerView.Adapter<ModuleListAdapter.ModuleViewHolder> {
    private List<MyCourseNewModel> modules;
    private ModuleClickDispatcher.ModuleClickListener listener;

    public void setData(List<MyCourseNewModel> modules, String from) {
        // No notify call follows, so the caller refreshes the adapter itself after setting data.
        this.modules = modules;
    }

    public void setOnModuleClickListener(ModuleClickDispatcher.ModuleClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ModuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModuleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_bank_module, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ModuleViewHolder holder, int position) {
        MyCourseNewModel module = modules.get(position);
        holder.iconImage.setImageUrl(module.getIcon(), App.imageLoader);
        holder.titleText.setText(module.getTitle());
        ModuleClickDispatcher.ModuleClickListener target = listener;
        // The row's context is the one its parent was inflated with. A wrapping context that
        // doesn't itself implement the interface is not unwrapped here.
        if (target == null && holder.itemView.getContext() instanceof ModuleClickDispatcher.ModuleClickListener) {
            target = (ModuleClickDispatcher.ModuleClickListener) holder.itemView.getContext();
        }
        // When neither the field nor the context supplies a target, the row's click listener is
        // left as it was.
        if (target != null) {
            holder.itemView.setOnClickListener(new ModuleClickDispatcher(target, position, module));
        }
    }

    @Override
    public int getItemCount() {
        return modules == null ? 0 : modules.size();
    }

    static class ModuleViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView iconImage;
        TextView titleText;

        ModuleViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.question_bank_module_icon);
            titleText = itemView.findViewById(R.id.question_bank_module_title);
        }
    }
}
