/*
 * Lists course names in a BaseAdapter and opens MyCourseDetailActivity for the tapped course.
 * setCourses copies into the adapter's own list. getView binds the name and attaches a
 * CourseClickListener that calls onCourseClick with the row position.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.MyCourseDetailActivity;
import com.prisavan.bean.MyCourse;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
    List<MyCourse> courses = new ArrayList<>();
    private Context context;

    public CourseAdapter(Context context) {
        this.context = context;
    }

    public void setCourses(List<MyCourse> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        if (convertView == null) {
            holder = new CourseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.com_my_course_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }

        // The lookup runs on every bind, since the holder is stored in the tag before this field
        // is ever filled.
        holder.courseNameTv = (TextView) convertView.findViewById(R.id.tv_course_name);
        holder.courseNameTv.setText(courses.get(position).getCourseName());

        // A new listener per bind replaces the one a recycled row held, so it carries the position
        // now shown.
        convertView.setOnClickListener(new CourseClickListener(this, position));

        return convertView;
    }

    /**
     * Reads the list at click time, so the position must still be in range; the whole MyCourse
     * object is passed as the course extra.
     */
    final void onCourseClick(int position, android.view.View v) {
        Intent intent = new Intent(context, MyCourseDetailActivity.class);
        intent.putExtra("course", courses.get(position));
        context.startActivity(intent);
    }

    class CourseViewHolder {
        private TextView courseNameTv;
    }
}
