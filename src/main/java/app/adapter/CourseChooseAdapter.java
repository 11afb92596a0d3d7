/*
 * Backs a list of course choices, one title per row, where a single selected position is
 * highlighted. Callers hand in the course list with setCourses and pick a row with
 * setSelectedPosition, and getView reads both on each bind to color the selected row's title
 * differently from the rest. Row views are recycled through a holder kept in each view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.FanliCategory;

import java.util.ArrayList;
import java.util.List;

public class CourseChooseAdapter extends BaseAdapter {
    private List<FanliCategory.ExamListBean.CourseListBean> courses = new ArrayList<>();
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until told otherwise; neither setter calls
     * notifyDataSetChanged, so callers must refresh the list after changing it.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    public CourseChooseAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy; passing null makes getCount return 0.
     */
    public void setCourses(List<FanliCategory.ExamListBean.CourseListBean> course) {
        this.courses = course;
    }

    @Override
    public int getCount() {
        return courses != null ? courses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCourseAt(position);
    }

    public FanliCategory.ExamListBean.CourseListBean getCourseAt(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are stored as strings and parsed here, so a non-numeric id throws
        // NumberFormatException.
        return Integer.valueOf(courses.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_liveorvod_coursechoose, null);
            holder = new CourseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseHolder) convertView.getTag();
        }
        holder.bind(context, courses.get(position).getTitle(), position == selectedPosition);
        return convertView;
    }

    private class CourseHolder {
        private TextView titleText;

        private CourseHolder(View itemView) {
            titleText = (TextView) itemView.findViewById(R.id.course_title_tv);
        }

        private void bind(Context context, String title, boolean isSelect) {
            if (isSelect) {
                titleText.setTextColor(context.getResources().getColor(R.color.alivc_gesture_text_color));
            } else {
                titleText.setTextColor(context.getResources().getColor(R.color.gb3b3b3));
            }
            titleText.setText(title);
        }
    }
}
