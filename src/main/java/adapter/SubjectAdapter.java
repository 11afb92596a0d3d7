/*
 * Lists courses in a subject chooser, showing each title and marking chosen ones with white text
 * and the selected state. Rows keep a view holder in the view's tag, so the name view is looked up
 * only when a row is first inflated. setCourseList stores the list, and each course's isSelect
 * string decides the marking at draw time.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;

import java.util.List;

public class SubjectAdapter extends BaseAdapter {
	private List<HomeSelectCourse.CourseListBean> courses;
	/**
	 * Built once from the constructor's context and reused for every row.
	 */
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Keeps the caller's list by reference. Later edits show only after another call or
	 * notifyDataSetChanged.
	 */
	public void setCourseList(List<HomeSelectCourse.CourseListBean> courses) {
		this.courses = courses;
		notifyDataSetChanged();
	}

	public SubjectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return courses == null ? 0 : courses.size();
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
		ChooseSubjectViewHolder holder;
		View view = null;
		// With no recycled row a new one is inflated and its holder attached as the tag, which the
		// else branch reads back when the row is reused.
		if (null == convertView) {
			holder = new ChooseSubjectViewHolder();
			view = inflater.inflate(R.layout.adapter_dialog_choose_subject, null);
			holder.nameView =  (TextView) view.findViewById(R.id.id_name);
			view.setTag(holder);
		}

		else {
			view = convertView;
			holder = (ChooseSubjectViewHolder) view.getTag();
		}
		holder.nameView.setText(courses.get(position).getTitle());
		// Only the string "1" marks a course selected; null or any other value renders unselected.
		// Both branches set colour and selection because rows are recycled.
		if (courses.get(position).getIsSelect() != null && courses.get(position).getIsSelect().equals("1")){
			holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
			holder.nameView.setSelected(true);
		}else {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.g555555));
			holder.nameView.setSelected(false);
		}
		return view;
	}

	/**
	 * Caches the row's name view so rebinding skips findViewById.
	 */
	class ChooseSubjectViewHolder {
		TextView nameView;
	}
}
