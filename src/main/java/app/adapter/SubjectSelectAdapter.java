/*
 * Lists exam subjects by course name, colouring the one whose course id matches selectedCourseId
 * with the theme colour and the rest grey. setSelectedCourseId stores the id and redraws, which
 * moves the highlight. The list is held by reference from the constructor.
 */
package app.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.PoseExam;

import java.util.ArrayList;

/**
 * 描述:科目选择适配器
 */
public class SubjectSelectAdapter extends BaseAdapter {
	/**
	 * Starts empty, so no row is highlighted until an id is set; the id must not be null because
	 * getView calls equals on it.
	 */
	private String selectedCourseId = "";

	private ArrayList<PoseExam.ListBean> exams;

	public SubjectSelectAdapter(ArrayList<PoseExam.ListBean> exams){
		this.exams = exams;
	}

	public void setSelectedCourseId(String selectedCourseId) {
		this.selectedCourseId = selectedCourseId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return exams == null ? 0 : exams.size();
	}

	@Override
	public Object getItem(int position) {
		return getExam(position);
	}

	public PoseExam.ListBean getExam(int position) {
		// Returns null for a null list, while getCount then reports zero rows.
		return exams == null ? null : exams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubjectViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new SubjectViewHolder();
			// Inflates with the parent's context, since the adapter stores none of its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_subject, null);
			viewHolder.nameText = convertView.findViewById(R.id.course_name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SubjectViewHolder) convertView.getTag();
		}
		PoseExam.ListBean bean = getExam(position);
		// Both branches set a colour, so a recycled row never keeps a stale highlight.
		if (selectedCourseId.equals(bean.getCourseid())) {
			viewHolder.nameText.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.theme_bar_title));
		} else {
			viewHolder.nameText.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.g666666));
		}
		viewHolder.nameText.setText(bean.getCourseName());
        return convertView;
	}

	class SubjectViewHolder{
		private TextView nameText;
	}
}
