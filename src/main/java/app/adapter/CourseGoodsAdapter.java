/*
 * Binds a list of course goods into a RecyclerView, one card per course showing cover, activity
 * tag, title, buyer count, struck-through cost price and sale price. Tapping a card opens
 * CommodityDetailsActivity with the course id. The list arrives through setCourseGoods, which
 * redraws every row; until then getItemCount reports zero. onCreateViewHolder and onBindViewHolder
 * hand off to public create and bind methods. Creation stores the parent's Context, which the
 * click handler later uses to start the activity, so a holder is created before any of its clicks
 * can fire.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.bean.RecommdCourseData;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import util.DateUtil;

/**
 * 课程适配器
 */

public class CourseGoodsAdapter extends RecyclerView.Adapter {

    /**
     * Captured from the parent in createCourseViewHolder and shared by every card's click
     * listener; it stays null until the first holder is created.
     */
    private Context context;
    private int selectedIndex;
    /**
     * Held by reference as passed to setCourseGoods, so changes to the caller's list appear at the
     * next bind; null is treated as an empty list.
     */
    private List<RecommdCourseData.CommodityListBean.CourseGoods> selectedCourses;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CourseViewHolder instances.
        bindCourseViewHolder((CourseGoodsAdapter.CourseViewHolder) holder, position);
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCourseViewHolder(parent, viewType);
    }

    /**
     * Replaces the whole list and redraws every row through notifyDataSetChanged, with no per-item
     * change notifications.
     */
    public void setCourseGoods(List<RecommdCourseData.CommodityListBean.CourseGoods> courses, int index) {
        this.selectedCourses = courses;
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @NonNull
    public CourseGoodsAdapter.CourseViewHolder createCourseViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new CourseGoodsAdapter.CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_detail_list, parent, false));
    }

    public void bindCourseViewHolder(@NonNull CourseGoodsAdapter.CourseViewHolder holder, int position) {
        // position indexes straight into selectedCourses, whose size getItemCount reports, so it
        // stays within bounds.
        final RecommdCourseData.CommodityListBean.CourseGoods course = selectedCourses.get(position);
        holder.coverImage.setImageUrl(course.getCoverUrl(), App.imageLoader);
        // 1：状态为"4"或当前时间在活动时间内，0：其他
        int timeSize;
        // && binds tighter than ||, so this reads: state "4", or start <= now < end. The times are
        // compared as strings against DateUtil.getCurrentTime(), so both must share its format for the order to
        // hold.
        if ("4".equals(course.getState()) || DateUtil.getCurrentTime().compareTo(course.getEndtime()) < 0 && DateUtil.getCurrentTime().compareTo(course.getStarttime()) >= 0) {
            timeSize = 1;
        } else {
            timeSize = 0;
        }
        // The tag shows only when the course is flagged as an activity (isActivity 1) and the
        // state-or-time check above passed. Otherwise it is set to GONE, which also hides a tag
        // left behind on a recycled holder. Each VdsAgent call reports the visibility change to
        // the GrowingIO SDK.
        if (course.getIsActivity() == 1 && timeSize != 0) {
            holder.activityTagText.setText(course.getActivityTag());
            holder.activityTagText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.activityTagText, View.VISIBLE);
        } else {
            holder.activityTagText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.activityTagText, View.GONE);
        }
        holder.titleText.setText(course.getLongTitle());

        // Counts of 10000 or more are shown in units of ten thousand with a W suffix. For 30000
        // the value passed to formatDecimal is exactly 3.0; for 25000 it is 2.5 + 0.1 = 2.6, so a
        // count that is not a whole multiple is raised by 0.1 before formatting. Below 10000 the
        // raw string is shown, and an empty value shows 0. A non-numeric string makes parseInt
        // throw.
        if (!TextUtils.isEmpty(course.getSalesVolume())) {
            int intSales = Integer.parseInt(course.getSalesVolume());
            if (intSales >= 10000) {
                if ((intSales % 10000) == 0) {
                    holder.salesText.setText(DateUtil.formatDecimal(intSales / 10000.00) + "W人开通");
                } else {
                    holder.salesText.setText(DateUtil.formatDecimal(intSales / 10000.00 + 0.1) + "W人开通");
                }
            } else {
                holder.salesText.setText(course.getSalesVolume() + "人开通");
            }
        } else {
            holder.salesText.setText(0 + "人开通");
        }

        // Emptiness is tested on the cost price, which is the value that gets parsed.
        holder.costPriceText.setText(TextUtils.isEmpty(course.getCostPrice()) ? "" : "￥" + DateUtil.formatPrice(Double.valueOf(course.getCostPrice())));//原价
        // Set on every bind so recycled holders keep the strike-through; setFlags replaces the
        // paint's existing flags rather than adding to them.
        holder.costPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加删除线
        //售价
        if (TextUtils.isEmpty(course.getPrice()) || Double.valueOf(course.getPrice()).doubleValue() == 0) {
            // Reached when the price string is empty or parses to exactly 0; positive prices take
            // the branch below and are formatted with a ￥ prefix.
            holder.priceText.setText("免费");//售价
        } else if (Double.valueOf(course.getPrice()) > 0) {
            holder.priceText.setText("￥" + DateUtil.formatPrice(Double.valueOf(course.getPrice())));//售价
        }
        // A new listener is built on each bind and captures this row's course, so a tap opens the
        // course most recently bound to the holder.
        holder.courseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Starts the activity from the Context saved at holder creation, passing the
                // commodity id under the "id" key.
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("id", course.getId());//商品id
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setCourseGoods call, counts as zero rows.
        return selectedCourses != null ? selectedCourses.size() : 0;
    }

    /**
     * Finds each child view once at construction so that binds can set them directly.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {
        private NetworkImageView coverImage;//封面
        private TextView activityTagText;//活动标签
        private ImageView seckillIcon;//秒杀图标
        private ImageView discountIcon;//折扣图标
        private TextView titleText;//标题
        private TextView salesText;//销量
        private TextView costPriceText;//原价
        private TextView priceText;//售价
        private LinearLayout courseLayout;//课程item布局

        public CourseViewHolder(View view) {
            super(view);
            courseLayout = view.findViewById(R.id.ll_courseItem_grid);
            coverImage = view.findViewById(R.id.course_image_niv);
            titleText = view.findViewById(R.id.course_good_title);
            salesText = view.findViewById(R.id.sales_volume_tv);
            costPriceText = view.findViewById(R.id.cost_price_tv);
            priceText = view.findViewById(R.id.price_tv);
            activityTagText = view.findViewById(R.id.preferential_tv);
            seckillIcon = view.findViewById(R.id.seckill_iv);
            discountIcon = view.findViewById(R.id.discount_iv);
        }
    }
}
