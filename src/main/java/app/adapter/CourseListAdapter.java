/*
 * Lists the course names inside one CommodityData, one text row for each entry of its course list,
 * without a view holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.CommodityData;

public class CourseListAdapter extends BaseAdapter {

    private Context context;
    private CommodityData commodity;

    public CourseListAdapter(Context context, CommodityData commodity) {
        this.context = context;
        this.commodity = commodity;
    }


    @Override
    public int getCount() {
        // Count and items are read from commodity.getCourseList() afresh on each call rather than
        // copied, so they follow that list as it currently stands.
        return commodity.getCourseList().size();
    }

    @Override
    public Object getItem(int position) {
        return commodity.getCourseList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row with no parent, so convertView is never reused here.
        View v = LayoutInflater.from(context).inflate(R.layout.course_list_item, null);
        TextView courseNameTextView = (TextView) v.findViewById(R.id.course_name);
        courseNameTextView.setText(commodity.getCourseList().get(position).getCourseName());
        return v;
    }
}
