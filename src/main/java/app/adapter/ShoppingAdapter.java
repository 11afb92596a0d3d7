/*
 * Shows purchasable items in one of two modes: a list of Shopping goods or a list of ShopBkkt
 * courses. The mode is chosen by whichever of setShoppings or setBkktData was called last. Both
 * modes share one row layout with a cover image, a title and a price prefixed with ￥. They differ
 * in what a tap opens: goods open CommodityDetailsActivity with the goods id and the coupon id
 * from the constructor, and courses open CourseCatalogueActivity with the course id. Until a
 * setter is called, getCount reports zero rows.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.bean.Shopping;
import com.prisavan.view.CircleNetworkImage;
import util.DateUtil;
import util.ViewClickListener;

import java.util.List;

/**
 * 购物适配器
 */
public class ShoppingAdapter extends BaseAdapter {
    private Context context;
    private List<Shopping> shoppings;
    private List<Shopping.ShopBkkt> bkktList;
    /**
     * Selects which list getCount and getView read. Each of the two setters flips it.
     */
    private boolean useBkkt = false;

    /**
     * Passed to the constructor and forwarded unchanged to the goods detail screen on each tap.
     * Course rows do not send it.
     */
    private String couponId;

    public ShoppingAdapter(Context context, String couponId) {
        this.context = context;

        this.couponId = couponId;
    }

    @Override
    public int getCount() {
        if (useBkkt)
            return bkktList != null ? bkktList.size() : 0;

        return shoppings != null ? shoppings.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getShopping(position);
    }

    public Shopping getShopping(int position) {
        // Indexes the goods list in either mode, and getItem goes through here too.
        return shoppings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ShoppingViewHolder holder;
        if (convertView == null) {
            holder = new ShoppingViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.commonditychoose_item, null);
            holder.container = convertView.findViewById(R.id.shopping);
            holder.coverImg = convertView.findViewById(R.id.shopping_img);
            holder.titleTv = convertView.findViewById(R.id.shopping_title);
            holder.priceTv = convertView.findViewById(R.id.shopping_price);
            holder.tipTv = convertView.findViewById(R.id.text_ts);
            convertView.setTag(holder);
        } else {
            holder = (ShoppingViewHolder) convertView.getTag();
        }
        if (useBkkt) {
            final Shopping.ShopBkkt bkkt = bkktList.get(position);

            if(bkkt.getCover() != null && bkkt.getCover().trim().length() > 0){
                holder.coverImg.setImageUrl(bkkt.getCover(), App.imageLoader);
            }else{
                // A null cover, or one that trims to nothing, skips the remote load. The image is
                // given the literal URL "error" and then the local banner resource.
                holder.coverImg.setImageUrl("error", App.imageLoader);
                holder.coverImg.setImageResource(R.mipmap.high_banner);
            }
            holder.titleTv.setText(bkkt.getTitle());

            // The price string must parse as a double, or Double.valueOf throws. The parsed value
            // is formatted by DateUtil.formatPrice before the ￥ prefix is added.
            String price = DateUtil.formatPrice(Double.valueOf(bkkt.getPrice()));

            holder.priceTv.setText("￥" + price);
            holder.container.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    Intent intent = new Intent(context, CourseCatalogueActivity.class);
                    // The course object is captured when the row is bound, so the id sent is that
                    // of the item shown at bind time.
                    intent.putExtra("commodityId", bkkt.getId());
                    context.startActivity(intent);
                }
            });
        }else{
            final Shopping shopping = getShopping(position);

            if(shopping.getCoverUrl() != null && shopping.getCoverUrl().trim().length() > 0){
                holder.coverImg.setImageUrl(shopping.getCoverUrl(), App.imageLoader);
            }else{
                holder.coverImg.setImageUrl("error", App.imageLoader);
                holder.coverImg.setImageResource(R.mipmap.high_banner);
            }
            holder.titleTv.setText(shopping.getLongTitle());

            String price = DateUtil.formatPrice(Double.valueOf(shopping.getGoodsPrice()));

            holder.priceTv.setText("￥" + price);
            holder.container.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    // Unlike the course branch, the goods id is looked up again at tap time, from
                    // the current goods list at the bound position.
                    intent.putExtra("id", getShopping(position).getId());
                    intent.putExtra("couponId", couponId);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    public void setShoppings(List<Shopping> shoppings) {
        // Switches to goods mode. The course list is kept but no longer shown.
        useBkkt = false;

        this.shoppings = shoppings;
        notifyDataSetChanged();
    }

    public void setBkktData(String id,List<Shopping.ShopBkkt> bkktList) {
        // Switches to course mode, so later calls to getCount and getView read bkktList.
        useBkkt = true;

        this.bkktList = bkktList;

        notifyDataSetChanged();
    }

    private class ShoppingViewHolder {
        private RelativeLayout container;
        private CircleNetworkImage coverImg;
        private TextView titleTv;
        private TextView priceTv;
        private TextView tipTv;
    }
}
