/*
 * Shows course detail items, title and end time, in a RecyclerView and reports taps to an
 * ActionListener as the tapped item's layout position. Each view holder installs its own
 * CourseDetailHolderClickListener once when built, and that listener calls back into the holder's
 * onItemClick.
 */
package app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.MyCourseDetail;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter {
    List<MyCourseDetail> courses = new ArrayList<>();
    public ActionListener listener;
    private Context context;

    public CourseDetailAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setCourses(List<MyCourseDetail> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CourseDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent the item layout's own layout_ attributes are not applied, so the
        // LayoutManager's default layout params take their place.
        View view = View.inflate(context, R.layout.com_my_course_detail_item, null);
        CourseDetailViewHolder holder = new CourseDetailViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        // The cast holds because onCreateViewHolder only ever builds CourseDetailViewHolder.
        CourseDetailViewHolder courseHolder = (CourseDetailViewHolder) holder;
        courseHolder.titleTv.setText(courses.get(i).getTitle());
        courseHolder.timeTv.setText("有效期至: " + courses.get(i).getEndTime());
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    class CourseDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private TextView timeTv;

        public CourseDetailViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);

            // Set once per holder rather than per bind, so the position is looked up when the
            // click happens.
            itemView.setOnClickListener(new CourseDetailHolderClickListener(this));
        }

        final void onItemClick(android.view.View view) {
            // getLayoutPosition can be RecyclerView.NO_POSITION, -1, while a layout is pending;
            // listener must be set before any tap.
            listener.onEnroll(getLayoutPosition());
        }
    }

    public interface ActionListener {
        void onEnroll(int position);
    }
}
