/*
 * Shows the titles of one InterestExam's courses as simple tag rows, reading the course list from
 * the exam on every call so rows match its current contents.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.InterestExam;

/**
 * 学习报告：考试下的课程列表
 */
public class InterestExamAdapter extends BaseAdapter {
    private Context context;
    private InterestExam exam;

    public InterestExamAdapter(Context context, InterestExam exam) {
        this.context = context;
        this.exam = exam;
    }

    @Override
    public int getCount() {
        // A null exam or a null course list both count as no rows.
        return exam == null || exam.getCourseList() == null ? 0 : exam.getCourseList().size();
    }

    @Override
    public Object getItem(int position) {
        return exam.getCourseList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent with attach false, so the layout's own size attributes
            // apply. No holder is kept, so the text view is looked up on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tag_text)).setText(exam.getCourseList().get(position).getTitle());
        return convertView;
    }
}
