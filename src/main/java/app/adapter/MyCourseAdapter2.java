/*
 * Shows the user's courses in a RecyclerView. Each row shows the course icon, the title and a
 * purchase-state tip, and passes taps to a MyCourseClickListener. The constructor copies the given
 * list, and onCreateViewHolder and onBindViewHolder hand off to newViewHolder and bind. bind also
 * turns the icon grey for courses that are not bought or have expired, unless the course's
 * isUpdate is "1".
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MyCourseNewModel;
import com.prisavan.view.SelectNetWorkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程的RecycleView view
 */

public class MyCourseAdapter2 extends RecyclerView.Adapter {
    /**
     * Filled once in the constructor; no method here changes it later, so getItemCount stays
     * fixed.
     */
    private List<MyCourseNewModel> courses = new ArrayList<>();
    private MyCourseClickListener itemClickListener;
    /**
     * Taken from the parent in newViewHolder, so it stays null until the first row is created.
     */
    private Context context;

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder is the only source of holders and returns
        // CourseIconViewHolder.
        bind((CourseIconViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * list must be non-null. Its elements are copied into the adapter's own list, so items added
     * to list later are not shown.
     */
    public MyCourseAdapter2(@NonNull List<MyCourseNewModel> list) {
        this.courses.clear();
        this.courses.addAll(list);
    }

    @NonNull
    public CourseIconViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.com_mycourse_icon_item, parent, false);
        return new CourseIconViewHolder(view);
    }

    //绑定数据
    @SuppressLint("SetTextI18n")
    public void bind(@NonNull CourseIconViewHolder holder, final int position) {
        //黑白滤镜
        ColorMatrix cm = new ColorMatrix();
        // Setting saturation to 0 makes the icon greyscale wherever cf is applied.
        cm.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);

        final MyCourseNewModel course = courses.get(position);
        holder.image.setImageUrl(course.getIcon(), App.imageLoader);
        // The filter is cleared on every bind because the holder may be recycled from a row that
        // was greyed out.
        holder.image.setColorFilter(null);

        holder.subjectView.setText(course.getTitle());

//      "0":未购买 "1":已购买 "2":已过期
        if ("1".equals(course.getIsBuy())) {
            holder.tipsButtonView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.tipsButtonView, View.GONE);
            holder.tipsView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.tipsView, View.VISIBLE);
            holder.tipsView.setText("剩余" + course.getRestDay() + "天");
        } else if ("0".equals(course.getIsBuy())) {
            holder.tipsView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.tipsView, View.GONE);
            holder.tipsButtonView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.tipsButtonView, View.VISIBLE);
            holder.tipsButtonView.setText("未开通");

            // 设置不可点按状态的效果，
            if (! "1".equals(course.getIsUpdate())) {
                holder.image.setColorFilter(cf);
            }
        } else if ("2".equals(course.getIsBuy())) {
            holder.tipsView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.tipsView, View.GONE);
            holder.tipsButtonView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.tipsButtonView, View.VISIBLE);
            holder.tipsButtonView.setText("续费");
            // 设置不可点按状态的效果
            if (! "1".equals(course.getIsUpdate())) {
                holder.image.setColorFilter(cf);
            }
        } else {
            // 默认正常状态
            holder.image.setColorFilter(null);
            // Any other isBuy value, including null, hides both tips with INVISIBLE, so the row
            // keeps the space they take.
            holder.tipsView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(holder.tipsView, View.INVISIBLE);
            holder.tipsButtonView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(holder.tipsButtonView, View.INVISIBLE);
        }

        // position and course are captured at bind time, so the callback reports the row as it was
        // last bound.
        holder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //点击事件回调
                if (itemClickListener != null) {
                    itemClickListener.onCourseItemClick(v, position, course);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses != null ? courses.size() : 0;
    }

    public void setItemClickListener(MyCourseClickListener listener) {
        itemClickListener = listener;
    }

    //点击事件回调
    public interface MyCourseClickListener {
        void onCourseItemClick(View view, int position, MyCourseNewModel item);
    }

    /**
     * Caches the views for one row. They are looked up once, when the row is created.
     */
    class CourseIconViewHolder extends RecyclerView.ViewHolder {
        private SelectNetWorkImage image;
        private TextView subjectView;
        private TextView isActivityView;
        private TextView tipsView;
        private TextView tipsButtonView;
        private LinearLayout iconLayout;

        public CourseIconViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_snwi);
            subjectView = itemView.findViewById(R.id.subject_tv);
            isActivityView = itemView.findViewById(R.id.isactivity_tv);
            tipsView = itemView.findViewById(R.id.tips_tv);
            tipsButtonView = itemView.findViewById(R.id.tips_btn_tv);
            iconLayout = itemView.findViewById(R.id.mycourse_icon_ll);
        }
    }
}
