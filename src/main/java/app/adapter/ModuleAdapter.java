/*
 * Binds modules to RecyclerView rows that show a title, an icon loaded from a URL or a default
 * image, and a tag label. createHolder inflates each row and wires a click handler through
 * ModuleItemClickListener and a long-click lambda. Both forward the row view to the single
 * ModuleActionListener set by setListener. bindHolder stores the position as the row's tag, so a
 * listener can read which module was touched from the view it receives.
 */
package app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.StudyModuleMsg;
import com.prisavan.view.SelectNetWorkImage;

import java.util.List;

public class ModuleAdapter extends RecyclerView.Adapter {
    private List<StudyModuleMsg.Module> modules;
    /**
     * Must be set through setListener before any row is clicked or long-clicked, because both
     * paths call it without a check.
     */
    private ModuleActionListener listener;

    public ModuleAdapter(List<StudyModuleMsg.Module> modules) {
        this.modules = modules;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((ModuleViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is passed on, but createHolder does not use it to pick a layout, so every
        // row uses the same one.
        return createHolder(viewGroup, i);
    }

    @NonNull
    public ModuleViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.com_home_icon_item, viewGroup, false);
        ModuleViewHolder holder = new ModuleViewHolder(view);
        // Clicks go through notifyItemClick, so the adapter's listener is read at click time, not
        // when the holder was created.
        holder.itemView.setOnClickListener(new ModuleItemClickListener(this));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(v);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        return holder;
    }

    final void notifyItemClick(View view) {
        listener.onItemClick(view);
    }

    public void bindHolder(@NonNull ModuleViewHolder holder, int i) {
        holder.titleTv.setText(modules.get(i).getTitle());
        // An empty or null icon URL skips the remote load and falls back to the local default
        // image.
        if (null != modules.get(i).getIcon()
                && modules.get(i).getIcon().length() > 0) {
            holder.iconImg.setImageUrl(modules.get(i).getIcon(), App.imageLoader);
        }else{
            holder.iconImg.setDefaultImageResId(R.mipmap.main_icon_class_normal);
        }
        if (modules != null) {
            // The values 1 and 2 show the same tag text. 0 and any other value hide the tag with
            // INVISIBLE, which keeps its space in the layout. The value must not be null, because
            // a switch on a null String throws.
            switch (modules.get(i).getIsActivity()) {
                case "0":
                    holder.tagTv.setVisibility(View.INVISIBLE);
                    break;
                case "1":
                    holder.tagTv.setVisibility(View.VISIBLE);
                    holder.tagTv.setText("秒杀");
                    break;
                case "2":
                    holder.tagTv.setVisibility(View.VISIBLE);
                    holder.tagTv.setText("秒杀");
                    break;
                default:
                    holder.tagTv.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        // The tag is set on every bind, so after recycling it holds the position last bound, and
        // listeners get it from the view passed to them.
        holder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    public void setListener(ModuleActionListener listener) {
        this.listener = listener;
    }

    public interface ModuleActionListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }

    class ModuleViewHolder extends RecyclerView.ViewHolder {
        private SelectNetWorkImage iconImg;
        private TextView titleTv, tagTv;

        public ModuleViewHolder(@NonNull View view) {
            super(view);
            iconImg = view.findViewById(R.id.image_snwi);
            titleTv = view.findViewById(R.id.subject_tv);
            tagTv = view.findViewById(R.id.isactivity_tv);
        }
    }
}
