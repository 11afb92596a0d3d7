/*
 * Backs a ListView of coupons in one of two modes, chosen by the constructor used: plain
 * UseableCoupon items or BkktData items. getView reuses rows through a holder kept in the view
 * tag, then passes each item to the bind method for its mode. select, unselect and clearItems
 * change the held list in place and then refresh the rows. Both bind methods build the discount
 * figure, spend rule, validity range, select icon and a title with a grey scope suffix from string
 * fields, parsing them as numbers where needed.
 */
package adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.DateUtil;
import com.prisavan.R;
import com.prisavan.bean.UseableCoupon;

import java.util.List;

/**
 * 优惠券适配器
 */
public class CouponAdapter extends BaseAdapter {
    /**
     * One adapter serves two list shapes. fromBkkt picks whether couponList or bkktList is used,
     * and each constructor sets only one of them.
     */
    private Context context;
    /**
     * Read only in plain mode. It is the caller's own list object, so changes made here show up
     * there.
     */
    private List<UseableCoupon> couponList;
    /**
     * Read only in bkkt mode. It is also the caller's list object.
     */
    private List<UseableCoupon.BkktData> bkktList;
    private double money;
    /**
     * Decides which list every method reads. It does not change after the constructor returns.
     */
    private boolean fromBkkt = false;

    /**
     * Using this constructor puts the adapter in bkkt mode. couponList stays null, so every other
     * method reads bkktList only.
     */
    public CouponAdapter(String from, List<UseableCoupon.BkktData> couponList, double money, Context context) {
        fromBkkt = true;
        this.bkktList = couponList;
        this.money = money;
        this.context = context;
    }

    /**
     * Plain coupon mode. bkktList stays null.
     */
    public CouponAdapter(List<UseableCoupon> couponList, double money, Context context) {
        fromBkkt = false;
        this.couponList = couponList;
        this.money = money;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (fromBkkt) {
            // A null list counts as empty, so the list shows no rows.
            return bkktList != null ? bkktList.size() : 0;
        }
        return couponList != null ? couponList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here. The ListView requests only positions below getCount, which
        // is zero for a null list.
        if (fromBkkt) {
            return bkktList.get(position);
        }
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes or is cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        // A holder is made once for each inflated row and kept in its tag. A recycled row gets its
        // holder back, and the bind methods overwrite every view they touch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_useable_coupon, parent, false);
            holder = new CouponViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        if (fromBkkt) {
            // Each mode reads its own list and bind method. Mixing them would read the list that
            // was left null.
            UseableCoupon.BkktData coupon = bkktList.get(position);
            holder.bindBkkt(coupon);
        } else {
            UseableCoupon coupon = couponList.get(position);
            holder.bindCoupon(coupon);
        }
        return convertView;
    }

    /**
     * Single selection: the given position is marked and every other item is cleared. A position
     * outside 0..getCount()-1 clears all items.
     */
    public void select(int position) {
        if (fromBkkt) {
            // Example: select(2) on 4 items sets item 2 to true and items 0, 1 and 3 to false.
            for (int i = 0; i < getCount(); i++) {
                if (position == i) {
                    bkktList.get(i).setSelect(true);
                } else {
                    bkktList.get(i).setSelect(false);
                }
            }
        } else {
            for (int i = 0; i < getCount(); i++) {
                if (position == i) {
                    couponList.get(i).setSelect(true);
                } else {
                    couponList.get(i).setSelect(false);
                }
            }
        }
        // Redraws the rows so the select icons follow the new flags.
        notifyDataSetChanged();
    }

    /**
     * Clears only this item. Other items keep their flags.
     */
    public void unselect(int position) {
        if (fromBkkt) {
            // The position must lie in range, or the list's get throws.
            bkktList.get(position).setSelect(false);
        } else {
            couponList.get(position).setSelect(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the list object passed to the constructor, so the caller's list is emptied too.
     */
    public void clearItems() {
        if (fromBkkt) {
            // Throws if the list for this mode was never supplied (null).
            bkktList.clear();
        } else {
            couponList.clear();
        }
        notifyDataSetChanged();
    }

    class CouponViewHolder {
        RelativeLayout layout;
        ImageView selectIcon;
        TextView discountLabel;
        TextView discountText;
        TextView foldText;
        TextView rulesText;
        TextView titleText;
        TextView startTimeText;
        TextView endTimeText;
        TextView scopeText;

        public CouponViewHolder(View rootView) {
            layout = rootView.findViewById(R.id.id_tokuten_parent);
            // The select state is drawn by switching this view's background between the two
            // mipmaps.
            selectIcon = rootView.findViewById(R.id.pay_safe_cb_alipay);
            discountLabel = rootView.findViewById(R.id.money_fl);
            discountText = rootView.findViewById(R.id.discountMoney);
            foldText = rootView.findViewById(R.id.fold_tv);
            rulesText = rootView.findViewById(R.id.rulesOfUse);
            // The title id comes from cn.udesk.R, so the layout must hold a view with that id.
            titleText = rootView.findViewById(cn.udesk.R.id.title);
            startTimeText = rootView.findViewById(R.id.id_start_time);
            endTimeText = rootView.findViewById(R.id.id_end_time);
            scopeText = rootView.findViewById(R.id.commodityScope);
        }

        public void bindCoupon(UseableCoupon coupon) {
            // Type "1" is a percentage coupon. discountMoney is a fraction, and times 10 it gives
            // the figure shown, e.g. "0.8" -> "8.0". It must be numeric, or parseDouble throws.
            if (coupon.getCouponType().equals("1")) {
                //折扣券
                discountText.setText(String.valueOf(Double.parseDouble(coupon.getDiscountMoney()) * 10));
                // INVISIBLE keeps the label's space, while the unused fold text is GONE in the
                // other branch.
                discountLabel.setVisibility(View.INVISIBLE);
                foldText.setVisibility(View.VISIBLE);
            } else {
                discountLabel.setVisibility(View.VISIBLE);
                // Fixed-amount coupons show the amount through DateUtil.formatPrice, with the
                // amount label visible beside it.
                discountText.setText(DateUtil.formatPrice(Double.parseDouble(coupon.getDiscountMoney())));
                foldText.setVisibility(View.GONE);
            }

            // needMoney is shown as received, e.g. "100" -> "满100元可用". Zero or less means no
            // minimum spend.
            if (Double.valueOf(coupon.getNeedMoney()) > 0) {
                rulesText.setText("满" + coupon.getNeedMoney() + "元可用");
            } else {
                rulesText.setText("无门槛使用");
            }

            // The start view carries the joining "至", so the two time views read as one range.
            startTimeText.setText(coupon.getStarttime() + "至");
            endTimeText.setText(coupon.getEndtime());
            // The flag is set by select and unselect.
            if (coupon.isSelect()) {
                selectIcon.setBackgroundResource(R.mipmap.tokuten);
            } else {
                selectIcon.setBackgroundResource(R.mipmap.no_tokuten);
            }
            // A failure while building the title is logged and skipped, and the title view keeps
            // its previous text.
            try {
                String data;
                // Only "notAll" means partial scope. Any other value shows the all-courses suffix.
                if (coupon.getCommodityScope().equals("notAll")) {
                    data = coupon.getTitle() + " (部分商品可用)";
                } else {
                    data = coupon.getTitle() + " (全部课程可用)";
                }
                // Both suffixes contain " (", so the indexOf below always finds a start for the
                // span.
                SpannableString spannableString = new SpannableString(data);
                // Grey runs from the first " (" to the end. If the title itself contains " (", the
                // grey starts there.
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.g999999)), data.indexOf(" ("), data.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                titleText.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Mirrors bindCoupon using the bkkt fields: coupontype, price, needamount and validtime.
         */
        public void bindBkkt(UseableCoupon.BkktData coupon) {
            // The constant is on the left of equals, so a null type falls through to the
            // fixed-amount branch. Here price holds the fraction, e.g. "0.8" -> "8.0".
            if ("allcategorydiscount".equals(coupon.getCoupontype())) {
                //折扣券
                discountText.setText(String.valueOf(Double.parseDouble(coupon.getPrice()) * 10));
                discountLabel.setVisibility(View.INVISIBLE);
                foldText.setVisibility(View.VISIBLE);
            } else {
                discountLabel.setVisibility(View.VISIBLE);
                discountText.setText(DateUtil.formatPrice(Double.parseDouble(coupon.getPrice())));
                foldText.setVisibility(View.GONE);
            }

            // isEmpty is checked first because Double.valueOf("") throws. An empty amount shows as
            // no minimum spend.
            if (!coupon.getNeedamount().isEmpty() && Double.valueOf(coupon.getNeedamount()) > 0) {
                rulesText.setText("满" + coupon.getNeedamount() + "元可用");
            } else {
                rulesText.setText("无门槛使用");
            }

            startTimeText.setText(coupon.getStarttime() + "至");
            // The end time shown for bkkt items is validtime.
            endTimeText.setText(coupon.getValidtime());
            if (coupon.isSelect()) {
                selectIcon.setBackgroundResource(R.mipmap.tokuten);
            } else {
                selectIcon.setBackgroundResource(R.mipmap.no_tokuten);
            }
            // Same structure as in bindCoupon: a failure keeps the title view's previous text.
            try {
                String data;
                // Only the two "allcategory" types count as all courses. Every other type shows
                // the partial-scope suffix.
                if ("allcategorydiscount".equals(coupon.getCoupontype()) || "allcategoryrebate".equals(coupon.getCoupontype())) {
                    data = coupon.getTitle() + " (全部课程可用)";
                } else {
                    data = coupon.getTitle() + " (部分商品可用)";
                }
                SpannableString spannableString = new SpannableString(data);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.g999999)), data.indexOf(" ("), data.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                titleText.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
