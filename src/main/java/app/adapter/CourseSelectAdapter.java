/*
 * Shows a RecyclerView of courses and marks as selected every row whose course id appears in a
 * second list of chosen courses. Both lists are held by reference and only read. Clicks and long
 * clicks on a row are forwarded with the row view to a single OnCourseClickListener. The row's tag
 * holds its bound position, so the receiver can look up the course. setListener must be called
 * before the first tap, because the handlers call the listener directly.
 */
package app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CourseSelectAdapter extends RecyclerView.Adapter {
    private List<HomeSelectCourse.CourseListBean> courses;
    private List<HomeSelectCourse.CourseListBean> selectedCourses;
    /**
     * Public, so it can also be assigned without setListener.
     */
    public OnCourseClickListener listener;

    public interface OnCourseClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }

    public CourseSelectAdapter(List<HomeSelectCourse.CourseListBean> courses, List<HomeSelectCourse.CourseListBean> selectedCourses) {
        this.courses = courses;
        this.selectedCourses = selectedCourses;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored; every row uses the same layout.
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((CourseViewHolder) viewHolder, i);
    }

    public void setListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    public CourseViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.com_list_examin_item, viewGroup, false);
        CourseSelectAdapter.CourseViewHolder courseViewHolder = new CourseSelectAdapter.CourseViewHolder(view);
        // Handlers are attached once per holder rather than per bind, so they pass the view
        // instead of a position and the receiver reads the position from the tag.
        courseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO SDK before forwarding it.
                VdsAgent.onClick(this, v);
                listener.onItemClick(v);
            }  
        });

        courseViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onItemLongClick(view);
                // Returning true consumes the long press so it does not also count as a click.
                return true;
            }
        });
        return courseViewHolder;
    }

    public void bindHolder(@NonNull CourseViewHolder viewHolder, int i) {
        viewHolder.nameView.setText(courses.get(i).getTitle());
        boolean isSelected = false;
        String id = courses.get(i).getId();
        // Linear scan by id with equals, so each course in courses needs a non-null id. Example:
        // id "7" against selected ids "3" and "7" matches on the second entry and stops.
        for (HomeSelectCourse.CourseListBean item : selectedCourses) {
            if (id.equals(item.getId())) {
                isSelected = true;
                break;
            }
        }
        // Both branches set the state explicitly, so a recycled row never keeps the selection of
        // the course it showed before.
        if (isSelected) {
            viewHolder.itemView.setSelected(true);
        } else {
            viewHolder.itemView.setSelected(false);
        }
        // Stores the bound position, which the click handlers' receiver uses to find the course.
        viewHolder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.examin_tv);
        }
    }
}
