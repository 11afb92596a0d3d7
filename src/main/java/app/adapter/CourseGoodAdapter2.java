/*
 * Renders course goods in a list with a different row layout and no sales count. setCourseGoods
 * copies items into the adapter, and getView binds cover, title, struck-through original price,
 * price and activity tag into a recycled holder. Each row's container gets a
 * CourseGoodClickListener2, which calls openCourseDetails to start CommodityDetailsActivity with
 * the good's id. Time checks and formatting go through DateUtil.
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

public class CourseGoodAdapter2 extends BaseAdapter {
    private Context context;

    /**
     * Clear-then-copy replaces every row, and notifyDataSetChanged triggers the rebind.
     */
    public void setCourseGoods(List<CourseGood> courseGoods) {
        this.courseGoods.clear();
        this.courseGoods.addAll(courseGoods);

        notifyDataSetChanged();
    }

    /**
     * Declared after the method that fills it but created at construction, so it is never null;
     * setCourseGoods refills it in place.
     */
    private List<CourseGood> courseGoods=new ArrayList<>();

    public CourseGoodAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return courseGoods.size();
    }

    /**
     * Typed accessor used by getView and getItem; it throws IndexOutOfBoundsException for a
     * position outside 0..getCount()-1.
     */
    public CourseGood getCourseGood(int position){
        return courseGoods.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCourseGood(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CourseGoodViewHolder holder;
        // Views are looked up only when a row is inflated; recycled rows take the holder back from
        // the tag.
        if (convertView == null) {
            holder = new CourseGoodViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.course_good_adapter_item_bktk, parent, false);

            holder.courseImage = (CircleNetworkImage) convertView.findViewById(R.id.course_image_niv);
            holder.courseTitle = convertView.findViewById(R.id.course_good_title);
            holder.costPriceText = convertView.findViewById(R.id.cost_price_tv);
            holder.priceText = convertView.findViewById(R.id.price_tv);
            holder.preferentialText = convertView.findViewById(R.id.preferential_tv);
            holder.layout= convertView.findViewById(R.id.goto_course_details_ll);

            holder.costPriceText.getPaint()
                    .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            convertView.setTag(holder);
        } else {
            holder = (CourseGoodViewHolder) convertView.getTag();
        }

        CourseGood courseGood = getCourseGood(position);
        holder.courseImage.setImageUrl(courseGood.getCoverUrl(), App.imageLoader);
        holder.courseTitle.setText(courseGood.getLongTitle());

        // Blank when the original price is missing or 0.0, otherwise ￥ plus the formatted amount;
        // isEmpty short-circuits before any parsing.
        holder.costPriceText.setText(TextUtils.isEmpty(courseGood.getCostPrice()) || Double.valueOf(courseGood.getCostPrice())==0.0 ? "" : "￥"+DateUtil.formatPrice
                (Double.valueOf(courseGood.getCostPrice())));

        // A missing or zero goods price gives 免费.
        if (TextUtils.isEmpty(courseGood.getGoodsPrice()) || Double.valueOf(courseGood.getGoodsPrice())==0.0) {
            holder.priceText.setText("免费");
        } else {
            //商品带价格的，展示价格
            if (Double.valueOf(courseGood.getGoodsPrice())>0) {
              holder.priceText.setText("￥" + DateUtil.formatPrice(Double.valueOf(courseGood.getPrice())));
            }
        }

        //是否加入到活动
        if (courseGood.getIsActivity() == 1) {
            // Hours from now until the start time: DateUtil's milliseconds divided by 3600000, so
            // 5400000 ms gives 1.5.
            double hours = (double) DateUtil.getMillisBetween(DateUtil.getCurrentTime(), courseGood.getStarttime()) / 3600000;
            //距离开始时间不超过预热时长，或当前时间处于开始与结束时间之间时，显示优惠标签
            if ((hours > 0 && hours <= Double.valueOf(courseGood.getPreheatHour())) ||
                    (DateUtil.getCurrentTime().compareTo(courseGood.getEndtime()) < 0 && DateUtil.getCurrentTime().compareTo(courseGood.getStarttime
                    ()) >= 0)) {
                holder.preferentialText.setText(courseGood.getActivityTag());
                holder.preferentialText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.preferentialText, View.VISIBLE);

                // The price text is replaced by the activity price only while the activity runs,
                // with start inclusive and end exclusive; a missing or zero activity price shows
                // 免费.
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
                // The tag is hidden in each branch that does not show it, because rows are
                // recycled and could otherwise keep an earlier item's tag.
                holder.preferentialText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.preferentialText, View.GONE);
            }
        } else {
            // 隐藏优惠标签
            holder.preferentialText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.preferentialText, View.GONE);
        }


        // The listener is created afresh on each bind, so the captured CourseGood matches this
        // row's current item.
        holder.layout.setOnClickListener(new CourseGoodClickListener2(this,courseGood));
        return convertView;
    }

    /**
     * Cache of row views, kept in the inflated view's tag.
     */
    class CourseGoodViewHolder {
        private CircleNetworkImage courseImage;
        private TextView courseTitle;
        private TextView costPriceText;
        private TextView priceText;
        private TextView preferentialText;
        private LinearLayout layout;
    }

     /**
      * Starts the details activity from the constructor's context and passes the good's id as the
      * "id" extra.
      */
     final void openCourseDetails(CourseGood
                            courseGood,View v) {
        Intent intent = new Intent(context, CommodityDetailsActivity.class);
        intent.putExtra("id", courseGood.getId());
        context.startActivity(intent);
    }
}
