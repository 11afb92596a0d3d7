/*
 * Lists recommended courses on the coupon page with cover, title and price, showing either all of
 * them or only the first three. Both setters store the same kind of list but set count
 * differently, and getCount returns that count rather than the list size, so the expanded or
 * collapsed state is held entirely in count.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CollectCouponsData;

import java.util.List;

/**
 * 领券页推荐课程，收起时只显示前3条
 */
public class RecommendAdapter extends BaseAdapter {
    /**
     * Row limit while the list is collapsed.
     */
    private static final int PART_COUNT = 3;
    private Context context;
    private List<CollectCouponsData.RecommendBean> courses;
    /**
     * Number of rows shown; it stays 0 until one of the setters runs, so the list starts empty.
     */
    private int count;

    public RecommendAdapter(Context context) {
        this.context = context;
    }

    public void setAllData(List<CollectCouponsData.RecommendBean> courses) {
        this.courses = courses;
        count = courses.size();
        notifyDataSetChanged();
    }

    public void setPartData(List<CollectCouponsData.RecommendBean> courses) {
        this.courses = courses;
        // Caps the rows at three: a list of 5 shows 3, a list of 2 shows 2.
        count = Math.min(PART_COUNT, courses.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_coupon_course, parent, false);
        }
        CollectCouponsData.RecommendBean course = courses.get(position);
        ((NetworkImageView) convertView.findViewById(R.id.recommend_course_cover)).setImageUrl(course.getCover(), App.imageLoader);
        ((TextView) convertView.findViewById(R.id.recommend_course_title)).setText(course.getTitle());
        ((TextView) convertView.findViewById(R.id.recommend_course_price)).setText("￥" + course.getPrice());
        return convertView;
    }
}
