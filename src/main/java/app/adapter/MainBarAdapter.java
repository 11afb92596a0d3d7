/*
 * Drives a RecyclerView bar of tab items, each with an icon, a title and an optional red dot,
 * where the item whose numeric type equals selectedType is drawn selected. Items are bound from
 * the list passed to the constructor. Icons come from URLs through ImageLoader when present and
 * from local resources otherwise. Row clicks go through MainBarClickListener to dispatchItemClick
 * and on to the single MainBarListener set with setListener, and a type 1 row can be swapped for a
 * go-to-top layout.
 */
package app.adapter;

import imageloader.ImageLoader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.MainBarList;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class MainBarAdapter extends RecyclerView.Adapter{
	/**
	 * Held by reference; getItemCount and every bind read it directly.
	 */
	private List<MainBarList> items;
	private Context context;
	/**
	 * Style 3 switches titles to a selector color list, and only style 0 allows the go-to-top
	 * swap.
	 */
	private int style;
	private int selectedType;
	private boolean showSixDot;
	private boolean showEightDot;
	public MainBarAdapter(int selectedType,Context context, List<MainBarList> items,int style, boolean showSixDot, boolean showEightDot) {
		super();
		this.context=context;
		this.items=items;
		this.style=style;
		this.selectedType=selectedType;
		this.showSixDot=showSixDot;
		this.showEightDot=showEightDot;
	}

	public void setSixDotVisible(boolean showSixDot) {
		this.showSixDot=showSixDot;
		notifyDataSetChanged();
	}
	public void setEightDotVisible(boolean showEightDot) {
		this.showEightDot=showEightDot;
		notifyDataSetChanged();
	}
	//滚动返回顶部
	private boolean showGoHead=false;
	/**
	 * Unlike the dot setters this does not refresh the list, so callers must trigger a rebind
	 * before the change shows.
	 */
	public void setShowGoHead(boolean showGoHead){
		this.showGoHead=showGoHead;
	}
	public boolean isShowGoHead(){
		return this.showGoHead;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		bindItemHolder((MainBarHolder) holder, position);
	}

	@NonNull
	public MainBarHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
		View view= LayoutInflater.from(context).inflate(R.layout.mainbar_item, parent,false);
		MainBarHolder holder=new MainBarHolder(view);
		return holder;
	}

	public void bindItemHolder(@NonNull MainBarHolder holder, final int position){
		//图标为空时 进行设置默认的图标
        if(TextUtils.isEmpty(items.get(position).getIcon())
                ||TextUtils.isEmpty(items.get(position).getSelectionIcon())){
            // If either URL is missing, the local resource from getSelectorIconId is set first,
            // and the selected flag set below applies to it whenever no URL load replaces it.
            holder.icon.setImageResource(items.get(position).getSelectorIconId());
        }
        if(style==3) {
            holder.title.setTextColor(ContextCompat.getColorStateList(context,R.color.textcolor_main_template2_selector));
        }
		holder.title.setText(items.get(position).getTitle());
        // Type "6" shows the dot only when showSixDot is set and type "8" only when showEightDot
        // is; every other row hides it, which also clears a recycled row.
        if((String.valueOf(6).equals(items.get(position).getType())&&showSixDot)
                ||String.valueOf(8).equals(items.get(position).getType())&&showEightDot){
            holder.redDot.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.redDot, View.VISIBLE);
        }else {
            holder.redDot.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.redDot, View.GONE);
        }
        //设置被选中项的颜色 状态
        if(selectedType==Integer.valueOf(items.get(position).getType())){
            // The type string was parsed with Integer.valueOf just above, so a non-numeric type
            // throws before either branch runs.
            holder.title.setSelected(true);
            //有选择图标
            if (!TextUtils.isEmpty(items.get(position).getSelectionIcon())){
                // The drawable currently shown serves as the placeholder while the URL loads.
                ImageLoader.with(context)
                        .load(items.get(position).getSelectionIcon())
                        .dontAnimate()
                        .placeholder(holder.icon.getDrawable())
                        .into(holder.icon);

            }else {
                holder.icon.setSelected(true);
            }
        }else {
            holder.title.setSelected(false);
            if(!TextUtils.isEmpty(items.get(position).getIcon())) {
                ImageLoader.with(context)
                        .load(items.get(position).getIcon())
                        .placeholder(holder.icon.getDrawable())
                        .into(holder.icon);
            }else {
                holder.icon.setSelected(false);
            }
        }
		// A new listener is attached on each bind so that it always carries the current position.
		holder.itemView.setOnClickListener(new MainBarClickListener(this, position));
		// The go-to-top layout replaces the normal content only for type "1" when style is 0 and
		// showGoHead is on; otherwise the normal layout is restored.
		if(String.valueOf(1).equals(items.get(position).getType()) && style == 0 &&showGoHead){
			holder.normalLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.normalLayout, View.GONE);
			holder.goHeadLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.goHeadLayout, View.VISIBLE);
			holder.goHeadLayout.setOnClickListener(new ForwardingClickListener(this));
		}else {
			holder.normalLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.normalLayout, View.VISIBLE);
			holder.goHeadLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.goHeadLayout, View.GONE);
		}
	}


	/**
	 * setListener must be called before any click, since both dispatch methods call listener
	 * without a null check.
	 */
	final void dispatchItemClick(int position,View view){
		listener.onItemClick(view,position);
	}
	final void dispatchGoHeadClick(View view){
		listener.onGoHeadClick(view);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface MainBarListener{
		void onItemClick(View view,int position);
		void onGoHeadClick(View view);
	}
	public MainBarListener listener;
	public void setListener(MainBarListener listener){
		this.listener=listener;
	}
	// 重新设置被选中的类型 并且在UI设置上
	public void setSelectedType(int selectedType) {
		this.selectedType=selectedType;
		notifyDataSetChanged();
	}
	class MainBarHolder extends RecyclerView.ViewHolder{
		private TextView redDot;
		private ImageView icon;
		private TextView title;
		private RelativeLayout normalLayout;
		private RelativeLayout goHeadLayout;
		public MainBarHolder(View itemView) {
			super(itemView);
			redDot=(TextView)itemView.findViewById(R.id.main_mybar_red_dot);
			icon=(ImageView) itemView.findViewById(R.id.main_mybar_iv);
			title=(TextView)itemView.findViewById(R.id.main_mybar_tv);
			normalLayout=(RelativeLayout)itemView.findViewById(R.id.main_mybar_ll);
			goHeadLayout=(RelativeLayout)itemView.findViewById(R.id.home_go_head);
		}
	}
	//判断是否有消息
	public boolean hasMessageBar(){
		// Reports whether any item has type "9", stopping at the first match.
		for (MainBarList item: items) {
           if(String.valueOf(9).equals(item.getType())){
               return true;
           }
		}
		return false;
	}
}
