/*
 * Lists live or on-demand video records, each row showing a cover image, title, watched duration
 * and date. Pages of records are appended with addItems and wiped with clearItems, and both
 * refresh the list. getView binds each row from the item at the same index through a recycled
 * holder, and formatDuration turns a count of seconds into hour, minute and second text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.LiveOrVodListData;

import app.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoAdapter extends BaseAdapter {
	private Context context;
	private List<LiveOrVodListData.Details> items=new ArrayList<LiveOrVodListData.Details>();
	public LiveVideoAdapter(Context context){
		super();
		this.context=context;
	}
	@Override
	public int getCount() {

		return items!=null? items.size() : 0;
	}
	public LiveOrVodListData.Details getDetailsAt(int position){
	    return items.get(position - 1);
    }
	@Override
	public Object getItem(int position) {
		return getDetailsAt(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			VideoHolder holder=null;
			if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_liveorvideo, null);
				holder=new VideoHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder=(VideoHolder)convertView.getTag();
			}
			holder.bind(items.get(position).getCoverurl(),
					items.get(position).getTitle(),items.get(position).getDuration(),
					items.get(position).getAddtime());
		return convertView;
	}
	public class VideoHolder{
		private NetworkImageView coverImage;
		private TextView titleText;
		private TextView watchedText;
		private TextView dateText;
		public VideoHolder(View itemView){
			coverImage=(NetworkImageView) itemView.findViewById(R.id.video_image);
			titleText=(TextView)itemView.findViewById(R.id.video_title);
			watchedText=(TextView)itemView.findViewById(R.id.alerady_watch_time);
			dateText=(TextView)itemView.findViewById(R.id.watch_date);
		}

		public void bind(String cover,String title,String duration,String date){
			// A cover URL that ListUtils does not report as empty is loaded through the shared
			// App.imageLoader; otherwise only a default image resource is set.
			if (!ListUtils.isEmpty(cover)) {
				coverImage.setImageUrl(cover, App.imageLoader);
			}else {
				coverImage.setDefaultImageResId(R.mipmap.defualt_video_cover_image);
			}
			titleText.setText(title);
			watchedText.setText("已观看"+formatDuration(duration));
			// Keeps the first 16 characters of the date text, so the date string must be at least
			// that long or substring throws StringIndexOutOfBoundsException.
			dateText.setText(date.substring(0, 16));
		}
	}
	/**
	 * Splits whole seconds into parts and omits any zero part: 3725 gives 1 hour, (3725-3600)/60 =
	 * 2 minutes and 5 seconds, so "1时2分5秒", while 3600 gives just "1时". Null or non-positive input
	 * yields "0秒", and non-numeric input throws NumberFormatException.
	 */
	public String formatDuration(String duration){
		String timeString = "";
		if (duration!=null&&Integer.valueOf(duration)>0) {
			final long hour, minute, second;
			int durationInt = Integer.valueOf(duration);
			hour = durationInt / 3600;
			minute = (durationInt- hour * 3600) / 60;
			second = durationInt - hour * 3600 - minute * 60;
			if (hour > 0) {
				timeString = hour + "时";
			}
			if (minute > 0) {
				timeString = timeString + minute + "分";
			}
			if (second > 0) {
				timeString = timeString + second + "秒";
			}
		}else{
			timeString = timeString + "0秒";
		}
		return timeString;
	}
	/**
	 * Appends to the current list, so successive pages accumulate until clearItems is called.
	 */
	public void addItems(List<LiveOrVodListData.Details> list){
		items.addAll(list);
		notifyDataSetChanged();
	}
	public void clearItems(){
	    // Swaps in a new empty list and notifies, so the screen clears at once.
	    items=new ArrayList<LiveOrVodListData.Details>();
	    notifyDataSetChanged();
    }
}
