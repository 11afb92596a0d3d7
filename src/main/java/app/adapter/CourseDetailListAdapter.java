/*
 * Backs a list view of course goods. setCourseGoods copies a list into the adapter and refreshes
 * it, and getView fills a recycled row holder with cover, title, sales count, struck-through
 * original price, current price and an optional activity tag. Each bound row gets a fresh
 * CourseDetailClickListener holding that row's CourseGood, which calls back into openCourseDetails
 * to launch CommodityDetailsActivity with the good's id. The clock, time differences and number
 * and price formatting all come from DateUtil.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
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
import com.growingio.android.sdk.autoburry.VdsAgent;

import util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情列表的adapter
 *
 */

public class CourseDetailListAdapter extends BaseAdapter {
    /**
     * Adapter-owned list that setCourseGoods refills in place instead of adopting the caller's
     * list, so later edits to the caller's list do not reach the adapter.
     */
    private List<CourseGood> courseGoods = new ArrayList<>();
    private Context context;

    public CourseDetailListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears before copying, so the old items are already gone if addAll then throws on a null
     * argument; notifyDataSetChanged makes the list view rebind.
     */
    public void setCourseGoods(List<CourseGood> courseGoods) {
        this.courseGoods.clear();
        this.courseGoods.addAll(courseGoods);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courseGoods.size();
    }

    @Override
    public Object getItem(int position) {
        return courseGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not identify an item once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseDetailViewHolder holder;
        // Inflation and findViewById run only for a newly inflated row; recycled rows reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            holder = new CourseDetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_detail_list_two, parent, false);

            holder.courseImage = (CircleNetworkImage) convertView.findViewById(R.id.course_image_niv);
            holder.courseTitle = convertView.findViewById(R.id.course_good_title);
            holder.salesVolumeText = convertView.findViewById(R.id.sales_volume_tv);
            holder.costPriceText = convertView.findViewById(R.id.cost_price_tv);
            holder.priceText = convertView.findViewById(R.id.price_tv);
            holder.preferentialText = convertView.findViewById(R.id.preferential_tv);
            holder.layout= convertView.findViewById(R.id.ll_courseItem_grid);
            // The strike-through is set once per inflated row, because the flag stays on the paint
            // when the row is recycled.
            holder.costPriceText.getPaint().
                    setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            convertView.setTag(holder);
        } else {
            holder = (CourseDetailViewHolder) convertView.getTag();
        }

        CourseGood courseGood = (CourseGood) getItem(position);
        holder.courseImage.setImageUrl(courseGood.getCoverUrl(), App.imageLoader);
        holder.courseTitle.setText(courseGood.getLongTitle());
        // Counts of 10000 or more are shown in units of 10000 (W). An exact multiple such as 30000
        // passes 3.0 to formatNumber, while 12345 passes 1.2345 + 0.1 = 1.3345. A non-numeric
        // string makes parseInt throw, and an empty or null count shows 0.
        if (!TextUtils.isEmpty(courseGood.getSalesVolume())){
            int salesVolume=Integer.parseInt(courseGood.getSalesVolume());
            if (salesVolume>=10000){
                if (salesVolume%10000==0){
                    holder.salesVolumeText.setText(DateUtil.formatNumber(Double.valueOf(salesVolume/10000.0))+"W人开通");
                }else {
                    holder.salesVolumeText.setText(DateUtil.formatNumber(Double.valueOf((salesVolume/10000.0)+0.1))+"W人开通");
                }
            }else {
                holder.salesVolumeText.setText(courseGood.getSalesVolume()+"人开通");
            }
        }else {
            holder.salesVolumeText.setText("0人开通");
        }

        // The original price is left blank when it is missing or zero, and is otherwise prefixed
        // with ￥. The isEmpty check short-circuits, so Double.valueOf never sees null or an empty
        // string.
        holder.costPriceText.setText(TextUtils.isEmpty(courseGood.getCostPrice()) || Double.valueOf(courseGood.getCostPrice())==0.0 ? "" : "￥"+DateUtil.formatPrice
                (Double.valueOf(courseGood.getCostPrice())));

        // A missing or zero goods price shows 免费 and a positive one is formatted; the activity
        // block below may overwrite this text.
        if (TextUtils.isEmpty(courseGood.getGoodsPrice()) || Double.valueOf(courseGood.getGoodsPrice())==0.0) {
            holder.priceText.setText("免费");
        } else {
            //商品带价格的，展示价格
            if (Double.valueOf(courseGood.getGoodsPrice())>0) {
                holder.priceText.setText("￥" + DateUtil.formatPrice(Double.valueOf(courseGood.getGoodsPrice())));
            }

        }

        //是否加入到活动
        if (courseGood.getIsActivity() == 1) {
            // Gap from now to the start time in hours, at 3600000 ms per hour. For example,
            // 7200000 ms gives 2.0, which shows the tag when the preheat hours are at least 2.
            double hours = (double) DateUtil.getMillisBetween(DateUtil.getCurrentTime(), courseGood.getStarttime()) / 3600000;
            //距离开始时间不超过预热时长，或当前时间处于开始与结束时间之间时，显示优惠标签
            if ((hours > 0 && hours <= Double.valueOf(courseGood.getPreheatHour())) ||
                    (DateUtil.getCurrentTime().compareTo(courseGood.getEndtime()) < 0 && DateUtil.getCurrentTime().compareTo(courseGood.getStarttime
                            ()) >= 0)) {
                holder.preferentialText.setText(courseGood.getActivityTag());
                holder.preferentialText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.preferentialText, View.VISIBLE);

                // Inside the active window (start inclusive, end exclusive), the activity price
                // from getPrice replaces the goods price set above; during preheat only the tag
                // changes.
                if (DateUtil.getCurrentTime().compareTo(courseGood.getEndtime()) < 0 && DateUtil.getCurrentTime().compareTo(courseGood.getStarttime
                        ()) >= 0) {
                    if (TextUtils.isEmpty(courseGood.getPrice()) ||Double.valueOf(courseGood.getPrice())==0.0) {
                        holder.priceText.setText("免费");
                    } else {
                        if (Double.valueOf(courseGood.getPrice())>0) {
                            holder.priceText.setText("￥" + DateUtil.formatPrice(Double.valueOf
                                    (courseGood.getPrice())));
                        }
                    }
                }
            } else {
                // 隐藏优惠标签
                holder.preferentialText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.preferentialText, View.GONE);
            }
        } else {
            // Every branch sets the tag's visibility, so a recycled row never keeps a tag from an
            // earlier item.
            holder.preferentialText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.preferentialText, View.GONE);
        }


        // A new listener on each bind ties the click to the item this reused row currently shows.
        holder.layout.setOnClickListener(new CourseDetailClickListener(this,courseGood));

        return convertView;
    }

    /**
     * Caches the row's views so getView skips repeated findViewById on recycled rows.
     */
    class CourseDetailViewHolder {
        private CircleNetworkImage courseImage;
        private TextView courseTitle;
        private TextView salesVolumeText;
        private TextView costPriceText;
        private TextView priceText;
        private TextView preferentialText;
        private LinearLayout layout;
    }

    /**
     * Opens the details screen from the constructor's context and passes the good's id under the
     * "id" extra.
     */
    final void openCourseDetails(CourseGood courseGood,View v) {
        Intent intent = new Intent(context, CommodityDetailsActivity.class);
        intent.putExtra("id", courseGood.getId());
        context.startActivity(intent);
    }
}
