/*
 * Lists promotion commodities with a cover image, title, unit price, tag and a computed total.
 * getView picks the activity price or the regular goods price from the activity flag, and
 * multiplies it by the commission proportion to get the total. The tag shows only for activity
 * items. setData copies the given items into the adapter's own list and triggers a redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.PromotionCenterData;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for promotion commodities. The list is owned here and replaced only through setData.
 */
public class PromotionAdapter extends BaseAdapter{
	private Context context;
	private List<PromotionCenterData.CommodityListBean> commodities = new ArrayList<>();
	
	public PromotionAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return commodities != null ? commodities.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the commodity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (null == convertView) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.cumulative_commdiy_item,null);
			holder.image = (NetworkImageView) view.findViewById(R.id.commdity_img_niv);
			holder.title = (TextView) view.findViewById(R.id.commdity_title_tv);
			holder.price = (TextView) view.findViewById(R.id.commdity_price_tv);
			holder.totalPrice = (TextView) view.findViewById(R.id.cumulative_price_tv);
			holder.buyButton = (TextView) view.findViewById(R.id.cumulativebtn_tv);
			holder.tagView = (TextView) view.findViewById(R.id.preferential_tv);
			view.setTag(holder);
		}
		else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		holder.title.setText(commodities.get(position).getLongTitle());
		holder.tagView.setText(commodities.get(position).getActivityTag());
		Double totalPrice;
		// Prices and proportions are parsed from strings on every bind, and a value that is not a
		// number throws NumberFormatException. For example, flag 1 with price "20" and proportion
		// "0.5" gives a total of 10.0, shown as ￥10.00, while the unit price shows ￥20.00.
		if (commodities.get(position).getIsActivity() == 1) {
			//有优惠时的合计价格
			totalPrice = Double.valueOf(commodities.get(position).getPrice()) * Float.valueOf(commodities.get(position).getCommissionProportion());
			//设置价格
			holder.price.setText("￥"+String.format("%.2f",Float.valueOf(commodities.get(position).getPrice())));
			//设置标签
			holder.tagView.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.tagView, View.VISIBLE);
		} else {
			//无优惠时的合计价格
			totalPrice = Double.valueOf(commodities.get(position).getGoodsPrice()) * Float.valueOf(commodities.get(position).getCommissionProportion());
			//设置价格
			holder.price.setText("￥"+String.format("%.2f",Float.valueOf(commodities.get(position).getGoodsPrice())));
			holder.tagView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.tagView, View.GONE);
		}
		//设置图标
		if(commodities.get(position).getCoverUrl() != null && commodities.get(position).getCoverUrl().trim().length()>0){
			holder.image.setImageUrl(commodities.get(position).getCoverUrl(), App.imageLoader);
		}else{
			holder.image.setImageUrl("error", App.imageLoader);
			holder.image.setImageResource(R.mipmap.high_banner);
		}
		
		// The total is formatted to two decimals, the same as the unit price.
		holder.totalPrice.setText("￥"+String.format("%.2f",totalPrice));
		
		return view;
	}
	
	class ViewHolder{
		private NetworkImageView image;
		private TextView title,price,totalPrice;
		private TextView buyButton,tagView;
	}
	
	/**
	 * Copies into the owned list, so later changes to the caller's list do not reach the rows; a
	 * null argument would throw from addAll.
	 */
	public void setData(List<PromotionCenterData.CommodityListBean> commodities){
		this.commodities.clear();
		this.commodities.addAll(commodities);
		notifyDataSetChanged();
	}

}
