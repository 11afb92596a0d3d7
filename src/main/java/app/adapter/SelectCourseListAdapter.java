/*
 * Renders featured courses in an AdapterView; each row shows course name and title, a formatted
 * price, a row of tag labels and a row of round teacher avatars. updateItems copies the given
 * entries into the adapter's own list and refreshes, so later changes to the caller's list are not
 * seen. getView reuses inflated rows through a holder, but rebuilds the tag and avatar children
 * from scratch on every bind.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.SelectCourseData;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import util.DateUtil;

/**
 * 精选课程列表
 */
public class SelectCourseListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Assigned only here and refilled in place by updateItems, so getCount and getView always see
     * a non-null list.
     */
    private List<SelectCourseData.ListBean> items = new ArrayList<>();

    public SelectCourseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears before adding, so each call replaces the contents rather than appending; a null
     * argument makes addAll throw.
     */
    public void updateItems(List<SelectCourseData.ListBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseItemHolder holder;
        if (convertView == null) {
            holder = new CourseItemHolder();
            // The inflater is created when the first row is inflated and kept for later ones.
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.adapter_select_course_list_fragment, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.id_tv_title);
            holder.moneyText = (TextView) convertView.findViewById(R.id.id_money);
            holder.tagsLayout = (LinearLayout) convertView.findViewById(R.id.id_ll);
            holder.teacherIconsLayout = (LinearLayout) convertView.findViewById(R.id.id_ll_img);
            convertView.setTag(holder);
        } else {
            holder = (CourseItemHolder) convertView.getTag();
        }

        SelectCourseData.ListBean listBean = items.get(position);
        // The title joins two fields with a hyphen, for example "Math" and "Lesson 1" give
        // "Math-Lesson 1".
        holder.titleText.setText(listBean.getCoursename() + "-" + listBean.getTitle());
        // The price string is parsed to a double before formatting, so an empty or non-numeric
        // price makes parseDouble throw.
        holder.moneyText.setText(String.format("￥%s", DateUtil.formatPrice(Double.parseDouble(listBean.getPrice()))));
        List<String> tagsList = listBean.getTagList();
        // Children are removed first because a recycled row still holds the previous course's tag
        // views.
        holder.tagsLayout.removeAllViews();//删除所有子视图
        if (tagsList != null && tagsList.size() > 0) {
            // 复用的视图可能之前被隐藏
            holder.tagsLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.tagsLayout, View.VISIBLE);
            // One LayoutParams object is shared by every tag view in the row, and the loop sets
            // the same end margin on it each time.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < tagsList.size(); i++) {
                TextView textView = new TextView(context);
                textView.setBackgroundResource(R.drawable.shape_adapter_label);
                textView.setTextColor(context.getResources().getColor(R.color.gaaaaaa));
                // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX
                // to avoid scaling it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_11_sp));
                layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dimen_8_dip));
                textView.setLayoutParams(layoutParams);
                textView.setPadding(
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_8_dip),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_1_dip),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_8_dip),
                        context.getResources().getDimensionPixelSize(R.dimen.dimen_2_dip)
                );
                textView.setText(tagsList.get(i));
                holder.tagsLayout.addView(textView);
            }
        } else {
            holder.tagsLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.tagsLayout, View.GONE);
        }
        List<String> teacherIconsList = listBean.getTeacherIconList();
        // Cleared for the same reason as the tags; unlike the tag row, this layout is not hidden
        // when the list is empty and is simply left with no children.
        holder.teacherIconsLayout.removeAllViews();//删除所有子视图
        if (teacherIconsList != null && teacherIconsList.size() > 0) {
            // Width and height come from the same dimension resource, giving square avatars; one
            // params object is shared by all avatars in the row.
            LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dimen_30_dip), context.getResources().getDimensionPixelSize(R.dimen.dimen_30_dip));
            for (int i = 0; i < teacherIconsList.size(); i++) {
                CircleNetworkImage networkImage = new CircleNetworkImage(context);
                // This fallback image is shown when the avatar URL fails to load.
                networkImage.setErrorImageResId(R.mipmap.main_icon_my_normal);
                networkImage.setImageUrl(teacherIconsList.get(i), App.imageLoader);
                networkImage.setBorderColor(context.getResources().getColor(R.color.gffffff));
                networkImage.setBorderWidth(0);
                layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dimen_12_dip));
                networkImage.setLayoutParams(layoutParams);
                holder.teacherIconsLayout.addView(networkImage);
            }
        }

        return convertView;
    }

    class CourseItemHolder {
        TextView titleText;
        TextView moneyText;
        LinearLayout tagsLayout;
        LinearLayout teacherIconsLayout;
    }


}
