/*
 * Drives a BaseAdapter coupon list from one of two sources, MyCoupn objects or BkktData objects;
 * whichever setter ran last chooses the source through useBkkt. getView inflates a row once,
 * caches its child views in a CouponViewHolder tag, then fills amount, spending threshold, goods
 * scope, status block, end-of-list footer and validity dates from the active list. Each bind
 * attaches a fresh CouponClickListener or BkktCouponClickListener to the use button. Those call
 * back into onCouponClick or onBkktCouponClick, which either show a toast or open
 * CommondityChooseActivity with the coupon id.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.activities.CommondityChooseActivity;
import com.prisavan.bean.MyCoupn;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    /**
     * Both lists belong to the adapter and the setters copy into them, so a caller may keep
     * changing its own list without affecting the rows until it calls a setter again.
     */
    private List<MyCoupn> coupons = new ArrayList<>();
    private List<MyCoupn.BkktData> bkktCoupons = new ArrayList<>();
    private Context context;
    private boolean hasMore;
    /**
     * Chooses which list getCount and getView read; each setter flips it, so the other list keeps
     * its old contents but is not shown.
     */
    private boolean useBkkt = false;
    /**
     * 0, 1 and 2 pick the available, used and expired blocks in getView; other values set neither
     * block.
     */
    private int couponStatus;

    public CouponAdapter(Context context, int couponStatus) {
        this.context = context;
        this.couponStatus = couponStatus;
    }

    public void setCoupons(List<MyCoupn> list) {
        useBkkt = false;
        coupons.clear();
        coupons.addAll(list);
        notifyDataSetChanged();
    }

    public void setBkktCoupons(String couponStatus, List<MyCoupn.BkktData> list) {
        useBkkt = true;
        bkktCoupons.clear();
        bkktCoupons.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return useBkkt ? bkktCoupons.size() : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the MyCoupn list only; the BkktData branch of getView indexes bkktCoupons directly
        // instead of calling this.
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        // A fresh row is inflated against parent for layout params without being attached, and its
        // views are looked up once into the holder; recycled rows take the holder back from the
        // tag.
        if (convertView == null) {
            holder = new CouponViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_coupon_item, parent, false);
            holder.discountMoneyTv = (TextView) convertView.findViewById(R.id.discount_money_tv);
            holder.needMoneyTv = (TextView) convertView.findViewById(R.id.need_money_tv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.commodityScopeTv = (TextView) convertView.findViewById(R.id.commodity_scope_tv);
            holder.starTimeTv = (TextView) convertView.findViewById(R.id.star_time_tv);
            holder.endTimeTv = (TextView) convertView.findViewById(R.id.end_time_tv);
            holder.usedLl = (LinearLayout) convertView.findViewById(R.id.used_ll);
            holder.unUsedLl = (LinearLayout) convertView.findViewById(R.id.un_used_ll);
            holder.couponIv = (ImageView) convertView.findViewById(R.id.coupon_iv);
            holder.noMoreLl = (LinearLayout) convertView.findViewById(R.id.no_more_ll);
            holder.usedTv = (TextView) convertView.findViewById(R.id.used_tv);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.money_tv);
            holder.foldTv = (TextView) convertView.findViewById(R.id.fold_tv);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        if (useBkkt) {
            MyCoupn.BkktData coupn = bkktCoupons.get(position);

            // For the allcategorydiscount type the fold label replaces the money label and the
            // price is shown times ten as a double, so a price of 0.8 reads 8.0; a price that is
            // not a number throws NumberFormatException.
            if ("allcategorydiscount".equals(coupn.getCoupontype())) {    //折扣
                holder.foldTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.foldTv, View.VISIBLE);
                holder.moneyTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.moneyTv, View.GONE);
                holder.discountMoneyTv.setText(String.valueOf(10 * Double.parseDouble(coupn.getPrice())));    //优惠金额
            } else {
                holder.moneyTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.moneyTv, View.VISIBLE);
                holder.foldTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.foldTv, View.GONE);
                // replace drops every ".00" in the text, so 20.00 reads 20 while 20.50 is left
                // unchanged.
                String price = coupn.getPrice().replace(".00", "");
                holder.discountMoneyTv.setText(price);    //优惠金额
            }

            // An empty need amount, or one that parses to zero or less, shows the no-threshold
            // text; a non-numeric amount throws from Double.valueOf.
            if (!coupn.getNeedamount().isEmpty()) {
                if (Double.valueOf(coupn.getNeedamount()) > 0) {
                    holder.needMoneyTv.setText("满" + coupn.getNeedamount() + "元可用");    //满多少元可使用
                } else {
                    holder.needMoneyTv.setText("无门槛使用");    //无门槛使用
                }
            } else {
                holder.needMoneyTv.setText("无门槛使用");    //无门槛使用
            }

            // Only the two all-category type strings count as whole-store coupons; every other
            // type, null included, is shown as partial scope.
            if ("allcategorydiscount".equals(coupn.getCoupontype()) || "allcategoryrebate".equals(coupn.getCoupontype())) { //全场折扣优惠券||全场返现优惠券
                holder.commodityScopeTv.setText("(全部商品可用)");    //全部商品可用
            } else {
                holder.commodityScopeTv.setText("(部分商品可用)");    //部分商品可用
            }

            // Each branch only turns its own block visible and never hides the other. Because
            // couponStatus is fixed for the adapter, every row sets the same block and recycled
            // rows stay consistent.
            if (couponStatus == 0) {
                holder.usedLl.setVisibility(View.VISIBLE);    //可用
                VdsAgent.onSetViewVisibility(holder.usedLl, View.VISIBLE);
            } else if (couponStatus == 1) {
                holder.unUsedLl.setVisibility(View.VISIBLE);    //已使用
                VdsAgent.onSetViewVisibility(holder.unUsedLl, View.VISIBLE);
                holder.couponIv.setImageResource(R.mipmap.used_coupon);
            } else if (couponStatus == 2) {
                holder.unUsedLl.setVisibility(View.VISIBLE);    //已过期
                VdsAgent.onSetViewVisibility(holder.unUsedLl, View.VISIBLE);
                holder.couponIv.setImageResource(R.mipmap.expired_coupon);
            }

            // The footer appears only under the last row of the active list and only while hasMore
            // is true; the explicit GONE keeps a recycled footer row from carrying it to other
            // positions.
            if (position + 1 == bkktCoupons.size() && hasMore) {
                holder.noMoreLl.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.noMoreLl, View.VISIBLE);
            } else {
                holder.noMoreLl.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.noMoreLl, View.GONE);
            }

            holder.titleTv.setText(coupn.getTitle());
            // Missing start or valid times are replaced by fixed default strings written back into
            // the coupon object itself, so they persist for later binds and for any other holder
            // of that object.
            if (TextUtils.isEmpty(coupn.getStarttime())) {
                coupn.setStarttime("2019-01-01 16:11:02");
            }
            if (TextUtils.isEmpty(coupn.getValidtime())) {
                coupn.setValidtime("2019-12-30 16:11:02");
            }
            holder.starTimeTv.setText(coupn.getStarttime() + "至");    //开始时间
            holder.endTimeTv.setText(coupn.getValidtime());    //到期时间
            // A new listener per bind replaces the one a recycled row held, so the button always
            // acts on the coupon now shown.
            holder.usedTv.setOnClickListener(new BkktCouponClickListener(this, coupn));

        } else {
            // Type "2" uses the money layout; any other type, null included, uses the fold layout
            // with the amount shown times ten.
            MyCoupn coupn = (MyCoupn) getItem(position);

            if ("2".equals(coupn.getCouponType())) {
                holder.moneyTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.moneyTv, View.VISIBLE);
                holder.foldTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.foldTv, View.GONE);
                holder.discountMoneyTv.setText(coupn.getDiscountMoney().replace(".00", ""));    //优惠金额
            } else {
                holder.foldTv.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.foldTv, View.VISIBLE);
                holder.moneyTv.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.moneyTv, View.GONE);
                holder.discountMoneyTv.setText(String.valueOf(10 * Double.parseDouble(coupn.getDiscountMoney())));    //优惠金额
            }

            // Unlike the BkktData branch there is no empty check, so getNeedMoney must parse as a
            // number or this line throws NumberFormatException.
            if (Double.valueOf(coupn.getNeedMoney()) > 0) {
                holder.needMoneyTv.setText("满" + coupn.getNeedMoney() + "元可用");    //满多少元可使用
            } else {
                holder.needMoneyTv.setText("无门槛使用");    //无门槛使用
            }

            // Only the exact string notAll marks partial scope; anything else, null included,
            // reads as all goods.
            if ("notAll".equals(coupn.getCommodityScope())) {
                holder.commodityScopeTv.setText("(部分商品可用)");    //部分商品可用
            } else {
                holder.commodityScopeTv.setText("(全部商品可用)");    //全部商品可用
            }

            if (couponStatus == 0) {
                holder.usedLl.setVisibility(View.VISIBLE);    //可用
                VdsAgent.onSetViewVisibility(holder.usedLl, View.VISIBLE);
            } else if (couponStatus == 1) {
                holder.unUsedLl.setVisibility(View.VISIBLE);    //已使用
                VdsAgent.onSetViewVisibility(holder.unUsedLl, View.VISIBLE);
                holder.couponIv.setImageResource(R.mipmap.used_coupon);
            } else if (couponStatus == 2) {
                holder.unUsedLl.setVisibility(View.VISIBLE);    //已过期
                VdsAgent.onSetViewVisibility(holder.unUsedLl, View.VISIBLE);
                holder.couponIv.setImageResource(R.mipmap.expired_coupon);
            }

            if (position + 1 == coupons.size() && hasMore) {
                holder.noMoreLl.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.noMoreLl, View.VISIBLE);
            } else {
                holder.noMoreLl.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.noMoreLl, View.GONE);
            }

            holder.titleTv.setText(coupn.getTitle());
            // Same write-back of default dates as in the BkktData branch, using endtime instead of
            // validtime.
            if (TextUtils.isEmpty(coupn.getStarttime())) {
                coupn.setStarttime("2019-01-01 16:11:02");
            }
            if (TextUtils.isEmpty(coupn.getEndtime())) {
                coupn.setEndtime("2019-12-30 16:11:02");
            }
            holder.starTimeTv.setText(coupn.getStarttime() + "至");    //开始时间
            holder.endTimeTv.setText(coupn.getEndtime());    //到期时间
            holder.usedTv.setOnClickListener(new CouponClickListener(this, coupn));
        }

        return convertView;
    }

    /**
     * State "2" blocks use with a short toast saying an order already uses this coupon. Any other
     * state, null included, starts CommondityChooseActivity from the adapter's context with the
     * couponId extra and isBkkt set to true.
     */
    final void onBkktCouponClick(MyCoupn.BkktData coupn, android.view.View view) {
        if ("2".equals(coupn.getState())) {
            CustomToast toast = CustomToast.makeText(context, "已有订单使用了此优惠券哦~", Toast.LENGTH_SHORT);
            toast.show();
            com.growingio.android.sdk.autoburry.VdsAgent.showToast(toast);
        } else {
            context.startActivity(new Intent(context, CommondityChooseActivity.class).putExtra("couponId", coupn.getCouponid()).putExtra("isBkkt", true));
        }
    }

    /**
     * Mirrors onBkktCouponClick for MyCoupn, checking getStatus and sending only the couponId
     * extra, without isBkkt.
     */
    final void onCouponClick(MyCoupn coupn, android.view.View view) {
        if ("2".equals(coupn.getStatus())) {
            CustomToast toast = CustomToast.makeText(context, "已有订单使用了此优惠券哦~", Toast.LENGTH_SHORT);
            toast.show();
            com.growingio.android.sdk.autoburry.VdsAgent.showToast(toast);
        } else {
            context.startActivity(new Intent(context, CommondityChooseActivity.class).putExtra("couponId", coupn.getCouponId()));
        }
    }

    /**
     * Read on every later getView call; no refresh is triggered here.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Cached child views of one row, created once per inflated row and stored as its tag.
     */
    private class CouponViewHolder {
        private TextView discountMoneyTv;
        private TextView needMoneyTv;
        private TextView titleTv;
        private TextView commodityScopeTv;
        private TextView starTimeTv;
        private TextView endTimeTv;
        private LinearLayout usedLl;
        private LinearLayout unUsedLl;
        private ImageView couponIv;
        private LinearLayout noMoreLl;    //没有更多了
        private TextView usedTv;    //马上使用
        private TextView moneyTv;
        private TextView foldTv;
    }
}
