/*
 * Binds CourseGood items to rows in one of two layouts, showing the cover, title, sales count,
 * struck-through cost price, price and an activity tag. The adapter keeps its own copy of the
 * goods, which the full constructor and setGoods fill. The price text is first chosen from
 * goodsPrice, then chosen again from price while the good's activity is running. Row clicks go
 * through CourseGoodClickListener, which calls back into openDetails to open the good's detail
 * page.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.bean.CourseGood;
import com.prisavan.view.CircleNetworkImage;
import util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表适配器
 */
public class CourseGoodAdapter extends BaseAdapter {
    /**
     * The adapter's own list: the constructor and setGoods copy into it, so later changes to the
     * caller's list do not show until setGoods is called again; a null argument makes addAll
     * throw.
     */
    private List<CourseGood> goods = new ArrayList<>();
    private Context context;
    /**
     * Fixed at construction; it picks the row layout in getView and decides whether an ended
     * activity shows a grey tag or hides the tag.
     */
    private boolean useFindLayout = false;

    public CourseGoodAdapter(Context context) {
        super();
        this.context = context;
    }

    public CourseGoodAdapter(Context context, List<CourseGood> goods, boolean useFindLayout) {
        super();
        this.context = context;
        this.goods.clear();
        this.goods.addAll(goods);
        this.useFindLayout = useFindLayout;
        notifyDataSetChanged();
    }

    public void setGoods(List<CourseGood> goods) {
        this.goods.clear();
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    public CourseGood getGood(int position) {
        return goods.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGood(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseGoodViewHolder holder;
        if (convertView == null) {
            holder = new CourseGoodViewHolder();
            if (useFindLayout) {
                convertView = LayoutInflater.from(context).inflate(R.layout.find_good_adapter_item, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_course_detail_list_two, parent, false);
            }
            holder.coverView = (CircleNetworkImage) convertView.findViewById(R.id.course_image_niv);
            holder.titleView = (TextView) convertView.findViewById(R.id.course_good_title);
            holder.salesView = (TextView) convertView.findViewById(R.id.sales_volume_tv);
            holder.costPriceView = (TextView) convertView.findViewById(R.id.cost_price_tv);
            holder.priceView = (TextView) convertView.findViewById(R.id.price_tv);
            holder.tagView = (TextView) convertView.findViewById(R.id.preferential_tv);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_courseItem_grid);
            // Set only when the row is inflated; the holder keeps this view, so recycled rows stay
            // struck through.
            holder.costPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (CourseGoodViewHolder) convertView.getTag();
        }
        CourseGood good = getGood(position);
        holder.coverView.setImageUrl(good.getCoverUrl(), App.imageLoader);
        holder.titleView.setText(good.getLongTitle());
        // Empty sales gives "0人开通", and below 10000 the raw string is shown. Otherwise the count
        // is divided by 10000, with 0.1 added unless the division is exact: 30000 passes 3.0 to
        // DateUtil.formatDecimal, and 12345 passes 1.3345. A non-numeric value makes parseInt
        // throw.
        if (!TextUtils.isEmpty(good.getSalesVolume())) {
            int number = Integer.parseInt(good.getSalesVolume());
            if (number >= 10000) {
                if (number % 10000 == 0)
                    holder.salesView.setText(DateUtil.formatDecimal(Double.valueOf((double) number / 10000)) + "W人开通");
                else
                    holder.salesView.setText(DateUtil.formatDecimal(Double.valueOf((double) number / 10000 + 0.1)) + "W人开通");
            } else {
                holder.salesView.setText(good.getSalesVolume()+"人开通");
            }
        } else {
            holder.salesView.setText("0人开通");
        }
        // The cost price is shown only when it is present and non-zero, so "0" or an empty value
        // gives blank text.
        holder.costPriceView.setText(!TextUtils.isEmpty(good.getCostPrice()) && Double.valueOf(good.getCostPrice()) != 0 ? "￥" + DateUtil.formatPrice(Double.valueOf(good.getCostPrice())) : "");
        // Double.valueOf throws when the price is not numeric; an empty or null price gives only
        // the currency sign.
        SpannableString spannableString = new SpannableString("￥" + (TextUtils.isEmpty(good.getPrice()) ? "" : DateUtil.formatPrice(Double.valueOf(good.getPrice()))));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.6f);
        spannableString.setSpan(sizeSpan, 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Free or paid is decided here by goodsPrice, although the amount shown comes from price.
        // Empty or "0" goodsPrice shows "免费"; goodsPrice "99" with price "79" shows "￥" plus the
        // formatted 79.
        if (!TextUtils.isEmpty(good.getGoodsPrice()) && Double.valueOf(good.getGoodsPrice()) != 0) {
            if (Double.valueOf(good.getGoodsPrice()) > 0) {
                holder.priceView.setText(spannableString.toString());
            }
        } else {
            holder.priceView.setText("免费");
        }
        if (good.getIsActivity() == 1) {
            // The hour count is DateUtil.diffMillis(now, start time) divided by 3600000 ms per
            // hour. With preheatHour "24", a value of 5 counts as preheat, while 0, a negative
            // value or 30 does not.
            double hours = DateUtil.diffMillis(DateUtil.now(), good.getStarttime()) / 3600000.0;
            boolean isPreheat = hours > 0 && hours <= Double.valueOf(good.getPreheatHour());
            // && binds tighter than ||, so the tag shows either while preheating or when now is at
            // or after the start time and before the end time.
            if (isPreheat || DateUtil.now().compareTo(good.getEndtime()) < 0 && DateUtil.now().compareTo(good.getStarttime()) >= 0) {
                holder.tagView.setBackgroundColor(Color.RED);
                holder.tagView.setText(good.getActivityTag());
                holder.tagView.setVisibility(View.VISIBLE);
                // Only inside the running window is the free-or-paid choice redone from price
                // itself, so a preheating good keeps the text chosen from goodsPrice.
                if (DateUtil.now().compareTo(good.getEndtime()) < 0 && DateUtil.now().compareTo(good.getStarttime()) >= 0) {
                    if (!TextUtils.isEmpty(good.getPrice()) && Double.valueOf(good.getPrice()) != 0) {
                        if (Double.valueOf(good.getPrice()) > 0) {
                            holder.priceView.setText(spannableString.toString());
                        }
                    } else {
                        holder.priceView.setText("免费");
                    }
                }
            } else {
                if (useFindLayout) {
                    holder.tagView.setBackgroundColor(ContextCompat.getColor(context, R.color.g666666));
                    holder.tagView.setText("已结束");
                    holder.tagView.setVisibility(View.VISIBLE);
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        // Set on every bind, so a recycled row opens the good it now shows.
        holder.itemLayout.setOnClickListener(new CourseGoodClickListener(this, good));
        return convertView;
    }

    /**
     * Starts CommodityDetailsActivity from the adapter's context, with the good's id as the "id"
     * extra.
     */
    final void openDetails(CourseGood good, View clickedView) {
        Intent intent = new Intent(context, CommodityDetailsActivity.class);
        intent.putExtra("id", good.getId());
        context.startActivity(intent);
    }

    class CourseGoodViewHolder {
        private CircleNetworkImage coverView;
        private TextView titleView;
        private TextView salesView;
        private TextView costPriceView;
        private TextView priceView;
        private TextView tagView;
        private LinearLayout itemLayout;
    }
}
