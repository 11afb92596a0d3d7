/*
 * Lists subjects, each with a check box, and keeps a single one selected after each tap. A tap
 * clears the state flag of every SelectCourseGridData item and sets the tapped one, and the whole
 * list is then redrawn from those flags. Callers read the chosen subject back through getCourses.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.SelectCourseGridData;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 课程模块
 * 选择升学科目
 */
public class UpgradeSubjectAdapter extends BaseAdapter {

    private List<SelectCourseGridData> courses;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Returns the adapter's own list, whose state flags reflect the latest tap.
     */
    public List<SelectCourseGridData> getCourses() {
        return courses;
    }

    public UpgradeSubjectAdapter(List<SelectCourseGridData> courses, Context context) {
        this.courses = courses;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        UpgradeSubjectHolder holder = null;
        if (convertView == null) {
            holder = new UpgradeSubjectHolder();
            convertView = inflater.inflate(R.layout.adapter_choose_upgrade_subjects, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (UpgradeSubjectHolder) convertView.getTag();
        }
        // Both views are looked up on every call, whether the row is new or recycled.
        holder.titleView = (TextView) convertView.findViewById(R.id.id_title);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.id_choose_btn);

        holder.titleView.setText(courses.get(position).getTitle());
        // The check mark is drawn from the item's state flag, not kept by the view.
        holder.checkBox.setChecked(courses.get(position).isState());

        // A new listener is set on each bind and closes over this row's position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The clicked view is the check box itself, because findViewById returns a view
                // whose own id matches.
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.id_choose_btn);
                // Example with three subjects and a tap on index 1: all three flags go false,
                // index 1 is set true, and the redraw checks only row 1.
                for (int i = 0; i < courses.size(); i++) {
                    if (position == i) {
                        checkBox.setChecked(true);
                    }
                    courses.get(i).setState(false);
                }
                courses.get(position).setState(true);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class UpgradeSubjectHolder {
        TextView titleView;
        public CheckBox checkBox;
    }
}
