/*
 * Shows home icons in a RecyclerView, one model per item, and forwards taps to a listener set from
 * outside. Each bind sets the title, loads the icon URL through App.imageLoader or falls back to a
 * default image, and shows a flash-sale tag for some isActivity values. Clicks and long clicks go
 * to the OnIconClickListener held in clickListener.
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
import com.prisavan.bean.Model;
import com.prisavan.view.SelectNetWorkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class HomeIconAdapter extends RecyclerView.Adapter {
    private List<Model> models;
    /**
     * Public and also settable through setClickListener; may be null, which the click handler
     * checks.
     */
    public OnIconClickListener clickListener;
    public HomeIconAdapter(List<Model> models){
        this.models = models;
    }
    
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder always returns a HomeIconViewHolder.
        bindItem((HomeIconViewHolder) holder,position);
    }

    public @NonNull
    HomeIconViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_home_icon_item,parent,false);
        return new HomeIconViewHolder(view);
    }

    public void bindItem(@NonNull HomeIconViewHolder holder, int position) {
        holder.titleView.setText(models.get(position).getTitle());
        // A null or empty icon string uses the default drawable instead of a network load.
        if(models.get(position).getIcon() != null && models.get(position).getIcon().length()>0){
            holder.iconView.setImageUrl(models.get(position).getIcon(), App.imageLoader);
        }else{
            holder.iconView.setDefaultImageResId(R.mipmap.main_icon_class_normal);
        }

        if(models != null){
            // "1" and "2" show the tag with the text 秒杀; any other value makes it INVISIBLE, which
            // keeps its layout space, unlike GONE.
            switch (models.get(position).getIsActivity()){
                default:
                    holder.activityTagView.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(holder.activityTagView, View.INVISIBLE);
                    break;
                case "1":
                case "2":
                    holder.activityTagView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.activityTagView, View.VISIBLE);
                    holder.activityTagView.setText("秒杀");
                    break;
            }
        }

        //通过setTag将position信息传递给View（setTag是View类提供的方法，通过View可以访问的setTag也可以访问返回Object类型是因此存储数据的方式多种多样）
        holder.itemView.setTag(position);
        // The listener captures the bind-time position, so the reported index is the one from this
        // holder's last bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(clickListener != null){
                    clickListener.onItemClick(view,position);
                }
            }
        });
        // Returning true consumes the long press, so the normal click does not follow it.
        holder.itemView.setOnLongClickListener(view -> {
            clickListener.onItemLongClick(view);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void setClickListener(OnIconClickListener listener){
        this.clickListener = listener;
    }

    
    class HomeIconViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView,activityTagView;
        private SelectNetWorkImage iconView;

        public HomeIconViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_snwi);
            titleView = itemView.findViewById(R.id.subject_tv);
            activityTagView = itemView.findViewById(R.id.isactivity_tv);
        }
    }

    /**
     * A long click passes only the view; a click also passes the position captured at bind.
     */
    public interface OnIconClickListener {
        void onItemLongClick(View view);
        void onItemClick(View view,int position);
    }
}
