/*
 * Lists daily practice entries; each row shows the date with its hyphens removed, followed by the
 * course title, and below that how many people have done it. The list is taken by reference in the
 * constructor and never replaced. Rows are recycled through a holder kept in each view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.DailyPracticeBean;

import java.util.List;

public class PracticeListAdapter extends BaseAdapter {
	private List<DailyPracticeBean> items;
	private Context context;

	public PracticeListAdapter(List<DailyPracticeBean> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return items == null ? 0 :items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DailyPracticeViewHolder holder;
		View view = null;
		if (null == convertView) {
			holder = new DailyPracticeViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_daily_practice, null);
			holder.titleView = (TextView) view.findViewById(R.id.texttitle);
			holder.countView = (TextView) view.findViewById(R.id.textmuch);
			view.setTag(holder);
		}

		else {
			view = convertView;
			holder = (DailyPracticeViewHolder) view.getTag();
		}

		DailyPracticeBean item = (DailyPracticeBean) getItem(position);

		// replace removes every hyphen from the date, and the course title is appended with no
		// separator; a null date would throw.
		holder.titleView.setText(item.getDate().replace("-","")+item.getCourseTitle());
		// The study count is concatenated straight onto a fixed suffix.
		holder.countView.setText(item.getStudyNum() + "人做过");

		return view;
	}

	class DailyPracticeViewHolder {
		private TextView titleView;
		private TextView countView;
	}
}
