/*
 * Lists the title of each course in an InterestExam's course list, one row per course.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.InterestExam;

public class LearningReportAdapter extends BaseAdapter {
	private InterestExam exam;
	private Context context;

	public LearningReportAdapter(Context context, InterestExam exam) {
		this.context = context;
		this.exam = exam;
	}

	/** 总课程量 */
	@Override
	public int getCount() {
		// exam and its course list must both be non-null, or counting throws.
		return exam.getCourseList().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the course at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReportViewHolder viewHolder;
		if(convertView == null){
			viewHolder =new ReportViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.learning_report_item, parent,false);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ReportViewHolder) convertView.getTag();
		}

		// The title view is looked up on every call, for new and recycled rows alike, before its
		// text is set.
		viewHolder.titleView =(TextView) convertView.findViewById(R.id.learing_report_course_title_tv);

		viewHolder.titleView.setText(exam.getCourseList().get(position).getTitle());
		return convertView;
	}
	
	class ReportViewHolder {
		private TextView titleView;
	}

}
