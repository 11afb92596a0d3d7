/*
 * Lists VIP live sessions with a teacher avatar, day, duration, title, teacher, course and an
 * optional module name, plus a status badge and a countdown. getView fills row views through a
 * recycled holder: it first hands the badge and countdown to bindStatus, then formats the session
 * day as month and day. bindStatus chooses between live, replay, starting soon and not started
 * from the item's timer hint and start time. setItems replaces the content with a copy of the
 * given list and refreshes.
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
import com.prisavan.activities.LiveLearningActivity;
import com.prisavan.bean.LiveList;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveVipListAdapter extends BaseAdapter {
	private Context context;
	private List<LiveList.Vip_list> items=new ArrayList<LiveList.Vip_list>();
	public LiveVipListAdapter(Context context){
		super();
		this.context=context;
	}
	@Override
	public int getCount() {
		return items!=null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getLiveItem(position);
	}
	public  LiveList.Vip_list getLiveItem(int position){
		return items!=null ? items.get(position): null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VipHolder holder=null;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_classfragment_listview_live_new, parent,false);
			holder=new VipHolder();
			holder.teacherIcon=(CircleNetworkImage)convertView.findViewById(R.id.item_live_teacher_icon);
			holder.dateText=(TextView)convertView.findViewById(R.id.date_text);
			holder.timeText=(TextView)convertView.findViewById(R.id.time_text);
			holder.teacherName=(TextView)convertView.findViewById(R.id.techer_name);
			holder.titleText=convertView.findViewById(cn.udesk.R.id.title);
			holder.stateText=(TextView)convertView.findViewById(R.id.state_text);
			holder.timerText=(TextView)convertView.findViewById(R.id.live_timer);
			holder.courseText=(TextView)convertView.findViewById(R.id.course_name);
			holder.moduleText=(TextView)convertView.findViewById(R.id.moudle_name);
			convertView.setTag(holder);
		}else {
			holder=(VipHolder)convertView.getTag();
		}
		bindStatus(position, holder);
		LiveList.Vip_list vip=getLiveItem(position);
		// The day string is parsed with only a yyyy-MM-dd pattern, and a null day skips parsing so
		// date stays null.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			if (vip.getLiveday() != null) date = sdf.parse(vip.getLiveday());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar=Calendar.getInstance();
		// If parsing failed, date stays null and the date text is left empty.
		if (date != null) calendar.setTime(date);
		int day= calendar.get(Calendar.DAY_OF_MONTH);
		int mouth= calendar.get(Calendar.MONTH)+1;
		String dayStr=String.valueOf(day);
		String mouthStr=String.valueOf(mouth);
		// Month and day are zero-padded to two digits, so month 3 and day 5 become "03月05日".
		if (day<10) {
			dayStr="0"+ dayStr;
		}
		if (mouth<10) {
			mouthStr="0"+mouthStr;
		}
		holder.dateText.setText(date != null ? mouthStr+"月"+dayStr+"日" : "");
		holder.timeText.setText(vip.getLiveDuration());
		holder.teacherIcon.setImageUrl(vip.getTeachericon(), App.imageLoader);
		holder.titleText.setText(vip.getTitle());
		holder.teacherName.setText(vip.getTeacher());
		holder.courseText.setText(vip.getCourseName());
		// The module label is hidden when its title is empty and shown with the new text
		// otherwise, so a recycled row never keeps a previous module name.
		if (TextUtils.isEmpty(vip.getLivemodule_title())) {
			holder.moduleText.setVisibility(View.GONE);
			// Each visibility change is also reported to GrowingIO's VdsAgent right after it is
			// applied.
			VdsAgent.onSetViewVisibility(holder.moduleText, View.GONE);
		}else {
			holder.moduleText.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.moduleText, View.VISIBLE);
			holder.moduleText.setText(vip.getLivemodule_title());
		}
		return convertView;
	}
	/**
	 * Copies entries into the adapter's own list; a null list fails in addAll.
	 */
	public void setItems(List<LiveList.Vip_list> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}
	public void bindStatus(int position,VipHolder holder){
		LiveList.Vip_list item = getLiveItem(position);
		// A hint of "1" means live now and "0" means replay; any other non-null value is shown as
		// countdown text, and null hides both the badge and the countdown.
		String timer = item.getTimerHintDateLately();
		if (timer!=null) {
			holder.stateText.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
			if (timer.equals("1")) {
				holder.stateText.setText("直播中");
				holder.stateText.setTextColor(context.getResources().getColor(R.color.gf8a92f));
				holder.timerText.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(holder.timerText, View.GONE);
				// Live and upcoming rows scroll their titles as a marquee, while replay and
				// not-started rows end them with an ellipsis.
				holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}else if(timer.equals("0")){
				holder.stateText.setText("回放中");
				holder.stateText.setTextColor(context.getResources().getColor(R.color.gb3b3b3));
				holder.timerText.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(holder.timerText, View.GONE);
				holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
			}else {
				long start = 0;
				try {
					// If the start date cannot be parsed, start stays 0, the difference is
					// negative and the row shows the starting-soon state.
					start = item.getStartDate().getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long time=start-System.currentTimeMillis();
				// less than one day until the start
				if((time< 86400000L)||(position==LiveLearningActivity.liveIndex)){
					holder.stateText.setText("即将开始");
					holder.stateText.setTextColor(context.getResources().getColor(R.color.gf8a92f));
					holder.timerText.setTextColor(context.getResources().getColor(R.color.gf8a92f));
					holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				}else {
					holder.stateText.setText("未开始");
					holder.stateText.setTextColor(context.getResources().getColor(R.color.gb3b3b3));
					holder.timerText.setTextColor(context.getResources().getColor(R.color.gb3b3b3));
					holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
				}
				holder.timerText.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(holder.timerText, View.VISIBLE);
				// The countdown text is the raw hint placed after a fixed prefix.
				holder.timerText.setText("倒计时 "+timer);
			}
		}else {
			// With no timer hint both the state and countdown views are hidden; the timer branch
			// makes stateText visible again for a recycled row.
			holder.stateText.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.stateText, View.GONE);
			holder.timerText.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(holder.timerText, View.GONE);
		}
	}
	/**
	 * Plain field holder cached in each row view's tag; getView fills every field when the row is
	 * first inflated.
	 */
	public class VipHolder{
		CircleNetworkImage teacherIcon;
		TextView dateText;
		TextView timeText;
		TextView teacherName;
		TextView titleText;
		TextView stateText;
		TextView timerText;
		TextView courseText;
		TextView moduleText;
	}

}
