/*
 * Shows products for a coupon from one of two lists, with a flag recording which setter ran last.
 * Count, item lookup and row binding all switch on that flag, so the other list is kept but
 * ignored until its own setter is called again. Each row loads its cover through Volley's
 * NetworkImageView with the app-wide image loader and shows a title and a price prefixed with the
 * yuan sign.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Shopping;

import java.util.List;

/**
 * 优惠券可用商品列表：班型商品（ShopBkkt）或普通商品（Shopping），以最后一次设置的为准
 */
public class MerchandiseAdapter extends BaseAdapter {
    private Context context;
    private List<Shopping> shoppingList;
    private List<Shopping.ShopBkkt> shopBkktList;
    private boolean useBkkt = false;

    public MerchandiseAdapter(Context context) {
        this.context = context;
    }

    public void setShoppingList(List<Shopping> shoppingList) {
        useBkkt = false;
        this.shoppingList = shoppingList;
        notifyDataSetChanged();
    }

    public void setShopBkktList(String id, List<Shopping.ShopBkkt> shopBkktList) {
        useBkkt = true;
        this.shopBkktList = shopBkktList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The active list is picked first, so a null active list gives zero rows even if the other
        // list has entries.
        List<?> list = useBkkt ? shopBkktList : shoppingList;
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return useBkkt ? shopBkktList.get(position) : shoppingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_merchandise, parent, false);
        }
        // No holder is kept, so the three views are looked up on every bind. Both branches set all
        // three views, so a recycled row never keeps content from another entry.
        NetworkImageView coverImage = convertView.findViewById(R.id.merchandise_cover);
        TextView titleText = convertView.findViewById(R.id.merchandise_title);
        TextView priceText = convertView.findViewById(R.id.merchandise_price);
        if (useBkkt) {
            Shopping.ShopBkkt bkkt = shopBkktList.get(position);
            coverImage.setImageUrl(bkkt.getCover(), App.imageLoader);
            titleText.setText(bkkt.getTitle());
            priceText.setText("￥" + bkkt.getPrice());
        } else {
            Shopping shopping = shoppingList.get(position);
            coverImage.setImageUrl(shopping.getCoverUrl(), App.imageLoader);
            titleText.setText(shopping.getLongTitle());
            priceText.setText("￥" + shopping.getGoodsPrice());
        }
        return convertView;
    }
}
