/*
 * Shows free courses in a RecyclerView, one row per CourseGood. loadCourses replaces the list and
 * stores the Context that bindItem later uses for drawables and for starting the details screen,
 * so it must run before any row is bound. Each bind formats the claim count, decides from the
 * start, end and preheat times whether to show the activity tag, and picks the claimed or
 * unclaimed icon. It also wires two click handlers: the icon reports to the OnCollarClickListener,
 * and the row opens CommodityDetailsActivity.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FreeCollarAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnCollarClickListener listener;
    private List<CourseGood> items = new ArrayList<>();

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindItem((CollarViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Copies the courses into the adapter's own list, so later changes to the caller's list are
     * not seen until this is called again; courses must not be null, since addAll throws on null.
     */
    public void loadCourses(List<CourseGood> courses, Context context) {
        this.context = context;
        this.items.clear();
        this.items.addAll(courses);
        notifyDataSetChanged();
    }

    @NonNull
    public CollarViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_free_collar, parent, false);
        return new CollarViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    public void bindItem(@NonNull CollarViewHolder holder, final int position) {
        final CourseGood course = this.items.get(position);
        holder.cover.setImageUrl(course.getCoverUrl(), App.imageLoader);
        holder.title.setText(course.getLongTitle());
        // Counts of 10000 or more are shown in units of 10000: 30000 divides exactly and passes
        // 3.0 to formatDecimal, while 25000 passes 2.5 + 0.1 = 2.6. Smaller counts show the raw
        // string, and an empty or null value shows 0. A non-numeric string throws
        // NumberFormatException from parseInt.
        if (!TextUtils.isEmpty(course.getSalesVolume())) {
            int salesCount = Integer.parseInt(course.getSalesVolume());
            if (salesCount >= 10000) {
                if (salesCount % 10000 == 0) {
                    holder.salesVolume.setText(DateUtil.formatDecimal(Double.valueOf(salesCount / 10000.0)) + "W人已领取");
                } else {
                    holder.salesVolume.setText(DateUtil.formatDecimal(Double.valueOf((salesCount / 10000.0) + 0.1)) + "W人已领取");
                }
            } else {
                holder.salesVolume.setText(course.getSalesVolume() + "人已领取");
            }
        } else {
            holder.salesVolume.setText("0人已领取");
        }
        if (course.getIsActivity() != 1) {
            holder.activityTag.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.activityTag, View.GONE);
        } else {
            // 预热期内或活动进行中时显示活动标签
            boolean inThePreheat = false;
            // distance is positive only while the start time is still ahead. For example, with the
            // start 10 hours away and a preheat of 24, hour is 10 and the tag shows. The second
            // test shows the tag while the current time is at or after the start and before the
            // end.
            long distance = DateUtil.millisBetween(DateUtil.currentTime(), course.getStarttime());
            double hour = distance / (1000.0 * 60.0 * 60.0);
            if ((hour > 0 && hour <= Double.valueOf(course.getPreheatHour())) ||
                    (DateUtil.currentTime().compareTo(course.getEndtime()) < 0 && DateUtil.currentTime().compareTo(course.getStarttime()) >= 0)) {
                inThePreheat = true;
            }
            if (inThePreheat) {
                holder.activityTag.setText(course.getActivityTag());
                holder.activityTag.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.activityTag, View.VISIBLE);
            } else {
                holder.activityTag.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.activityTag, View.GONE);
            }
        }
        // Any value other than "1" or "0" leaves the icon unchanged, so a recycled row keeps the
        // image it was last bound with.
        if ("1".equals(course.getIsDraw())) {
            holder.receiveIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.free_collar_received));
        } else if ("0".equals(course.getIsDraw())) {
            holder.receiveIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.free_collar_unreceived));
        }
        // The listener field is read when the click happens, so a listener set after binding still
        // receives it; position is the value captured at bind time.
        holder.receiveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onCollarClick(v, position, course);
                }
            }
        });
        holder.goToDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Uses the Context stored by loadCourses, not the view's own, to launch the
                // details screen with the course id.
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("id", course.getId());
                intent.putExtra("IsFreeCollarPage", true);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Caches the row's views once per inflation so bindItem does no lookups.
     */
    class CollarViewHolder extends RecyclerView.ViewHolder {

        private CircleNetworkImage cover;
        private TextView title;
        private TextView salesVolume;
        private TextView activityTag;
        private ImageView receiveIcon;
        private LinearLayout goToDetails;

        public CollarViewHolder(View itemView) {
            super(itemView);
            this.goToDetails = itemView.findViewById(R.id.goto_course_details_ll);
            this.cover = itemView.findViewById(R.id.course_image_niv);
            this.activityTag = itemView.findViewById(R.id.preferential_tv);
            this.title = itemView.findViewById(R.id.course_good_title);
            this.salesVolume = itemView.findViewById(R.id.sales_volume_tv);
            this.receiveIcon = itemView.findViewById(R.id.is_receive_iv);
        }
    }

    public void setOnCollarClickListener(OnCollarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives icon clicks along with the bound position and the course shown in that row.
     */
    public interface OnCollarClickListener {
        void onCollarClick(View v, int position, CourseGood course);
    }
}
