/*
 * Shows collectable coupons in a ListView, each row with an amount, title and end time. setData
 * replaces the list and refreshes. Until it is called, the list is null and getCount reports zero.
 * Rows are reused when the ListView passes a convertView, but their views are looked up by id on
 * every call instead of through a holder.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.CollectCouponsData;

import java.util.List;

/**
 * 领券页的优惠券列表
 */
public class CouponListAdapter extends BaseAdapter {
    private Context context;
    private List<CollectCouponsData.CouponBean> coupons;

    public CouponListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CollectCouponsData.CouponBean> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes setData has supplied a list. Positions come from below getCount.
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_coupon, parent, false);
        }
        CollectCouponsData.CouponBean coupon = coupons.get(position);
        ((TextView) convertView.findViewById(R.id.collect_coupon_money)).setText("￥" + coupon.getMoney());
        ((TextView) convertView.findViewById(R.id.collect_coupon_title)).setText(coupon.getTitle());
        ((TextView) convertView.findViewById(R.id.collect_coupon_end_time)).setText(coupon.getEndTime());
        return convertView;
    }
}
