/*
 * Supplies a ListView with collected courses. Each row shows a cover image, a title, a current
 * price and a struck-through original price. setCourses swaps the list and refreshes. getView
 * reuses row views through a ViewHolder stored as the view's tag, and rebinds every field for the
 * row's position.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CollectedCourse;
import com.prisavan.view.CircleNetworkImage;

import util.DateUtil;
import app.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public class CollectedCourseAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setCourses is called. setCourses must not be
     * given null, because getCount calls size on this list.
     */
    List<CollectedCourse> courses = new ArrayList<>();

    private Context context;

    public CollectedCourseAdapter(Context context) {
        this.context = context;
    }

    public void setCourses(List<CollectedCourse> courses) {
        this.courses = courses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the course.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up and styled only on first inflation; a recycled row already carries
        // its holder as its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.collected_lessons_adapter_item, viewGroup, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.collected_course_title_tv);
            viewHolder.cover = (CircleNetworkImage) convertView.findViewById(R.id.collected_course_niv);
            viewHolder.cover.setRoundCorner(true, DensityUtil2.dpToPx(context, 7.0F));
            viewHolder.price = (TextView) convertView.findViewById(R.id.true_price_tv);
            viewHolder.costPrice = (TextView) convertView.findViewById(R.id.false_price_tv);
            // The strike-through flag is set once per inflated row and stays through recycling, as
            // no path clears it.
            viewHolder.costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The prefix is the course name if present, otherwise the category name, otherwise none.
        // For example, course name "Math" with title "Unit 1" gives "Math-Unit 1".
        if (courses.get(i).getCoursename() != null && !courses.get(i).getCoursename().isEmpty()) {
            viewHolder.title.setText(courses.get(i).getCoursename() + "-" + courses.get(i).getTitle());
        } else if (courses.get(i).getCategoryname() != null && !courses.get(i).getCategoryname().isEmpty()) {
            viewHolder.title.setText(courses.get(i).getCategoryname() + "-" + courses.get(i).getTitle());
        } else {
            viewHolder.title.setText(courses.get(i).getTitle());
        }
        viewHolder.cover.setImageUrl(courses.get(i).getCover(), App.imageLoader);
        // Both prices go through Double.valueOf and DateUtil.formatPrice and are prefixed with ￥.
        viewHolder.price.setText(String.format("￥%s", DateUtil.formatPrice(Double.valueOf(courses.get(i).getPrice()))));
        viewHolder.costPrice.setText(String.format("￥%s",DateUtil.formatPrice(Double.valueOf(courses.get(i).getCostprice()))));


        return convertView;
    }

    class ViewHolder{
        private CircleNetworkImage cover;
        private TextView title;
        private TextView price;
        private TextView costPrice;
    }

}
