/*
 * Binds a caller-supplied list of course entries to recycled list rows. Each row shows an icon
 * loaded through the app's image loader, a title, a total question count and an unread badge.
 * getView takes the entry at the position, reuses or inflates a row with its cached view holder,
 * then fills the fields from that entry. The list is held by reference, so changes the caller
 * makes to it appear the next time the host list redraws.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CourseList;
import com.prisavan.view.CircleNetworkImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:课程提问列表适配器
 */
public class CourseListAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * The empty list here is replaced by the constructor argument, so passing null to the
     * constructor leaves this field null.
     */
    private List<CourseList> courses = new ArrayList<>();

    public CourseListAdapter2(Context context, List<CourseList> courses) {
        this.context = context;
        this.courses = courses;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Calls size() without a null check, so the constructor must be given a non-null list even
        // though getItem guards against null.
        return this.courses.size();
    }

    @Override
    public Object getItem(int position) {
        return this.courses != null ? this.courses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseListViewHolder viewHolder;
        final CourseList course = (CourseList) getItem(position);
        // The holder built on first inflation is stored as the row's tag, so recycled rows skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_question_list_adpter, null);
            viewHolder = new CourseListViewHolder();
            viewHolder.image = convertView.findViewById(cn.udesk.R.id.image);
            viewHolder.unreadText = convertView.findViewById(R.id.quiz_Isreadnum);
            viewHolder.nameText = convertView.findViewById(R.id.course_name);
            viewHolder.contentText = convertView.findViewById(R.id.conten_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourseListViewHolder) convertView.getTag();
        }
        // Only a non-empty icon URL is loaded; with an empty one the image view is not touched by
        // this bind.
        if (!"".equals(course.getIconUrl())) {
            viewHolder.image.setImageUrl(course.getIconUrl(), App.imageLoader);
        }
        viewHolder.nameText.setText(course.getTitle());

        //总提问条数
        if (course.getQueNum() != null && !"0".equals(course.getQueNum())){
            viewHolder.contentText.setText("共" + course.getQueNum() + "条提问");
        }else {
            viewHolder.contentText.setText("暂无提问");
        }

        //未读数
        if (course.getUnReadNum() != null && !"0".equals(course.getUnReadNum())){
            viewHolder.unreadText.setVisibility(View.VISIBLE);
            viewHolder.unreadText.setText(course.getUnReadNum());
        }else {
            viewHolder.unreadText.setVisibility(View.GONE);
        }
        return convertView;
    }

    class CourseListViewHolder {
        CircleNetworkImage image;
        TextView unreadText;
        TextView nameText;//课程名称
        TextView contentText;//提问条数
    }
}
