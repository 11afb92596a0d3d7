/*
 * Lists course goods with a cover, title, sales count, two prices and an activity tag, and opens
 * the goods detail screen on tap. Each bind compares the current time string with the good's start
 * and end times to decide whether the activity tag shows. The list passed in is changed in place
 * by appendGoods and clearGoods, so the caller's list changes too. appendGoods leaves the refresh
 * to the caller, while clearGoods notifies on its own.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.bean.CourseGood;
import com.prisavan.view.CircleNetworkImage;

import util.DateUtil;
import app.util.ListUtils;

import java.util.List;

/**
 * Paged list of course goods; goods must be non-null because getItemCount does not check it.
 */
public class CourseGoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Assigned only in the constructor. Only its contents change afterwards.
     */
    private List<CourseGood> goods;
    private Context context;
    public CourseGoodAdapter(List<CourseGood> goods, Context context) {
        this.goods = goods;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_detail_list, parent, false);
        return new CourseGoodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CourseGoodViewHolder courseGoodViewHolder = (CourseGoodViewHolder) holder;
        // Declared final so the click listener below can capture this row's good.
        final CourseGood good = goods.get(position);
        loadCover(courseGoodViewHolder.coverImage, good.getCoverUrl());
        courseGoodViewHolder.titleView.setText(good.getLongTitle());
        // The sales count gets the "人开通" suffix, e.g. 120 shows "120人开通".
        courseGoodViewHolder.salesView.setText(good.getSalesVolume() + "人开通");
        // Both prices get the "￥" prefix, e.g. 99 shows "￥99".
        courseGoodViewHolder.costPriceView.setText("￥" + good.getCostPrice());
        courseGoodViewHolder.priceView.setText("￥" + good.getPrice());
        // String comparison of the current time with starttime and endtime only orders correctly
        // if all use the same fixed-width format.
        String nowTime = DateUtil.getNowTime();
        boolean isInActivity = true;
        // State "4" always counts as in the activity window; otherwise the window is start
        // inclusive, end exclusive. For a 10:00 to 12:00 window, 12:00 is already outside.
        if (!"4".equals(good.getState())) {
            // Throws if the end or start time is null and the state is not "4".
            if (nowTime.compareTo(good.getEndtime()) >= 0 || nowTime.compareTo(good.getStarttime()) < 0) {
                isInActivity = false;
            }
        }
        // The tag shows only if the good is flagged as an activity and the time check passed.
        if (good.getIsActivity() == 1 && isInActivity) {
            courseGoodViewHolder.activityTagView.setText(good.getActivityTag());
            courseGoodViewHolder.activityTagView.setVisibility(View.VISIBLE);
        } else {
            courseGoodViewHolder.activityTagView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled row opens the good it now shows.
        // Taps are caught on the container layout, not the whole itemView.
        courseGoodViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives only the good's id, under the key "id".
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("id", good.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged after appending.
     */
    public void appendGoods(List<CourseGood> _goods) {
        // Appends to the held list. A null argument makes addAll throw.
        goods.addAll(_goods);
    }

    public void clearGoods() {
        // Clears and notifies only when the list has items; an empty list gives no refresh.
        if (!ListUtils.isEmpty(goods) && goods != null) {
            goods.clear();
            this.notifyDataSetChanged();
        }
    }

    // 设置课程图标
    private void loadCover(CircleNetworkImage networkImageView, String imageUrl) {
        // setImageUrl is called in both branches, so a recycled row's previous URL is always
        // replaced.
        if (null != imageUrl && imageUrl.length() > 0) {
            networkImageView.setImageUrl(imageUrl, App.imageLoader);
        } else {
            // With an empty URL no cover loads.
            networkImageView.setImageUrl("", App.imageLoader);
        }
    }

    class CourseGoodViewHolder extends RecyclerView.ViewHolder {
        private CircleNetworkImage coverImage;
        private TextView titleView;
        private TextView salesView;
        private TextView costPriceView;
        private TextView priceView;
        private LinearLayout container;
        private TextView activityTagView;
        private ImageView seckillIcon;
        private ImageView discountIcon;

        public CourseGoodViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_courseItem_grid);
            coverImage = (CircleNetworkImage) itemView.findViewById(R.id.course_image_niv);
            titleView = (TextView) itemView.findViewById(R.id.course_good_title);
            salesView = (TextView) itemView.findViewById(R.id.sales_volume_tv);
            costPriceView = (TextView) itemView.findViewById(R.id.cost_price_tv);
            priceView = (TextView) itemView.findViewById(R.id.price_tv);
            activityTagView = (TextView) itemView.findViewById(R.id.preferential_tv);
            seckillIcon = (ImageView) itemView.findViewById(R.id.seckill_iv);
            discountIcon = (ImageView) itemView.findViewById(R.id.discount_iv);
        }
    }
}
