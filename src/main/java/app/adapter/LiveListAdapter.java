/*
 * Renders a list of live sessions, each row showing a date, duration, teacher, title, course, an
 * optional module name and a status label. updateState picks the label, its color and the title's
 * ellipsizing from one status string, and shows a countdown text only for upcoming sessions. Rows
 * are recycled through a holder, and the first and last rows get extra outer padding.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.LiveListData;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 班级-直播下面的列表
 *
 */
public class LiveListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null; getCount then reports zero.
	 */
	private List<LiveListData.VipListBean> vipList;

	public LiveListAdapter(Context context, List<LiveListData.VipListBean> vipList) {
		this.context = context;
		this.vipList = vipList;
	}

	@Override
	public int getCount() {
		return (null == vipList) ? 0 : vipList.size();
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null instead of throwing when the list is null or the index is out of range.
	 */
	public LiveListData.VipListBean getBean(int position) {
		try {
			return vipList.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 *
	 * @param position 当前item下标
	 */
	private void updateState(int position, LiveItemHolder holder) {

		LiveListData.VipListBean bean = getBean(position);

		String timerHintDateLately = "0";
		// If bean is null, the call throws, the exception is swallowed and the value stays "0", so
		// the row is labelled as a replay.
		try {
			timerHintDateLately = bean.getTimerHintDateLately();
		} catch (Exception e) {

		}

		// A null status returns without touching the label, color or timer.
		if (null == timerHintDateLately) {
			return;
		}

		// Hidden first so that only the upcoming branch below can show the timer on a recycled
		// row.
		holder.liveTimer.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(holder.liveTimer, View.GONE);

		final String stateDesc;
		// 1:直播中  0:回放
		if (timerHintDateLately.equals("1")) {
			stateDesc = "直播中";
			holder.stateText.setText(stateDesc);
			holder.stateText.setTextColor(context.getResources().getColor(R.color.theme_bar_title));
			holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		} else if (timerHintDateLately.equals("0")) {
			stateDesc = "回放中";
			holder.stateText.setText(stateDesc);
			holder.stateText.setTextColor(context.getResources().getColor(R.color.gb3b3b3));
			holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
		} else if (timerHintDateLately.contains("即将开始")) {
			stateDesc = "即将开始";
			holder.stateText.setText(stateDesc);
			holder.stateText.setTextColor(context.getResources().getColor(R.color.theme_home_button_end));
			holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

			holder.liveTimer.setTextColor(context.getResources().getColor(R.color.theme_home_button_end));
			// Drops the first four characters, which removes the four-character phrase when it
			// leads the text, and shows the rest as the countdown.
			holder.liveTimer.setText(timerHintDateLately.substring(4));
			holder.liveTimer.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.liveTimer, View.VISIBLE);
		} else {
			stateDesc = "未开始";
			holder.stateText.setText(stateDesc);
			holder.stateText.setTextColor(context.getResources().getColor(R.color.gb3b3b3));
			holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}
	}

	/**
	 * @param position 当前item的下标
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LiveItemHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_classfragment_listview_live, parent, false);
			holder = new LiveItemHolder();
			holder.teacherIcon = (CircleNetworkImage) convertView.findViewById(R.id.item_live_teacher_icon);
			holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			holder.teacherName = (TextView) convertView.findViewById(R.id.techer_name);
			holder.titleText = (TextView) convertView.findViewById(cn.udesk.R.id.title);
			holder.stateText = (TextView) convertView.findViewById(R.id.state_text);
			holder.courseName = (TextView) convertView.findViewById(R.id.course_name);
			holder.moduleName = (TextView) convertView.findViewById(R.id.moudle_name);
			holder.liveTimer = (TextView) convertView.findViewById(R.id.live_timer);
			convertView.setTag(holder);
		} else {
			holder = (LiveItemHolder) convertView.getTag();
		}

		// 首尾的item，间距不一样
		if (position == 0) {
			// Padding is in pixels: the first row gets 18 on top, the last row gets 18 at the
			// bottom, and the others get 9 on both. A single-row list matches the first branch
			// only.
			convertView.setPadding(20, 18, 20, 9);
		} else if (position == (vipList.size() - 1)){
			convertView.setPadding(20, 9, 20, 18);
		} else {
			convertView.setPadding(20, 9, 20, 9);
		}


		updateState(position, holder);

		final LiveListData.VipListBean bean = getBean(position);

		Date date = null;

		// The live date is read as yyyy-MM-dd. If it is empty or unparsable, date stays null and
		// the date text is left empty.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		try {

			if (!TextUtils.isEmpty(bean.getLiveday())) {
				date = s.parse(bean.getLiveday());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 获取直播时间
		Calendar cal = Calendar.getInstance();
		// Without a parsed date, the calendar keeps the current time, but those values are never
		// shown because the date text is set empty.
		if (null != date) {
			cal.setTime(date);
		}
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		String dd = String.valueOf(day);
		String mm = String.valueOf(month);
		// Pads to two digits: month index 2 becomes 3, then "03"; day 7 becomes "07".
		if (day < 10) {
			dd = "0" + dd;
		}
		if (month < 10) {
			mm = "0" + mm;
		}


		holder.dateText.setText(date != null ? mm + "月" + dd + "日" : "");
		holder.timeText.setText(bean.getLiveDuration());
		holder.teacherIcon.setImageUrl(bean.getTeachericon(), App.imageLoader);
		holder.titleText.setText(bean.getTitle());
		// Removes every occurrence of "老师" from the name; getTeacher must not return null.
		holder.teacherName.setText(bean.getTeacher().replaceAll("老师", ""));
		holder.courseName.setText(bean.getCourseName());


		// 没有模块名时隐藏
		if (TextUtils.isEmpty(bean.getLivemodule_title())) {

			holder.moduleName.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.moduleName, View.GONE);

		} else {
			holder.moduleName.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.moduleName, View.VISIBLE);
			holder.moduleName.setText(bean.getLivemodule_title());
		}


		return convertView;
	}

	/**
	 * Caches one row's child views; liveTimer is shown only for upcoming sessions.
	 */
	class LiveItemHolder {
		CircleNetworkImage teacherIcon;
		TextView dateText;
		TextView timeText;
		TextView stateText;
		TextView titleText;
		TextView teacherName;
		TextView courseName;
		TextView moduleName;
		TextView liveTimer;
	}
}
