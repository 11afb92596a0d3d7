/*
 * Supplies an ExpandableListView with chapters as groups and their videos as children, recycling
 * row views through holders stored in each view's tag. Child rows show a playing icon for the
 * video whose id matches the one given at construction, and hide connector lines at the first and
 * last child. A tap on a child row goes through a per-row ChildClickListener2 back to
 * onChildClick, which passes the group and child positions to the listener set by
 * setChapterClickListener. Taps made before that listener is set are dropped. The groups list is
 * held by reference, so edits the caller makes to it appear only after the adapter is notified.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.FreeVideo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class CatalogExpandableAdapter extends BaseExpandableListAdapter{

	private List<FreeVideo.ListBean> groups;
	private Context context;
	private ChapterExpandAdapter.ChapterClickListener listener;
	/**
	 * Id of the video now playing, compared with each child's id in ChildViewHolder.bind; it must
	 * not be null, since equals is called on it.
	 */
	private String currentVideoId;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getVideo(groupPosition,childPosition);
	}

	public CatalogExpandableAdapter(Context context,  List<FreeVideo.ListBean> groups,String videoId) {
		this.context = context;
		this.groups = groups;
		currentVideoId = videoId;
	}

	public FreeVideo.ListBean.Video getVideo(int groupPosition, int childPosition){
		// Throws if the group's video list is null; getChildrenCount reports zero for such groups,
		// so the list view does not ask for their children.
		return groups.get(groupPosition).getVideoList().get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null video list counts as empty instead of failing.
		return groups.get(groupPosition).getVideoList()!= null ? groups.get(groupPosition).getVideoList().size() :0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder  = (ChildViewHolder) convertView.getTag();
		}
		// A new listener is attached on every bind, so a recycled row reports the positions it
		// shows now rather than the ones it was inflated for.
		convertView.setOnClickListener(new ChildClickListener2(this,groupPosition,childPosition));
		holder.bind(getVideo(groupPosition,childPosition),childPosition,getChildrenCount(groupPosition));
		return convertView;
	}

	/**
	 * Called from ChildClickListener2; the clicked view is not passed on to the listener.
	 */
	final void onChildClick(int groupPosition, int childPosition, View v) {
		if (listener != null) {
			listener.onChildRowClick(groupPosition, childPosition);
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.com_catalog_parent_group_item, null);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder  = (GroupViewHolder) convertView.getTag();
		}
		holder.bind(groups.get(groupPosition),isExpanded);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child taps are handled by the row's own click listener set in getChildView, not by the
		// list's child selection.
		return false;
	}

	public void setChapterClickListener(ChapterExpandAdapter.ChapterClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Finds the child row's views once so a recycled row can be rebound without new lookups. The
	 * buy and lock views use this holder as their click listener, whose onClick only reports the
	 * click to VdsAgent.
	 */
	class ChildViewHolder implements View.OnClickListener {

		private TextView titleView,buyView;
		private View lineView,line1View,dividerView;
		private ImageView playView,lockView;

		public ChildViewHolder(View convertView) {
			titleView = (TextView) convertView.findViewById(R.id.childChildTV);
			lineView = convertView.findViewById(R.id.line_v);
			line1View = convertView.findViewById(R.id.line1_v);
			dividerView = convertView.findViewById(R.id.xialine);
			buyView = (TextView) convertView.findViewById(R.id.buy_tv);
			playView = (ImageView) convertView.findViewById(R.id.play_tv);
			lockView = (ImageView) convertView.findViewById(R.id.lock_iv);
			buyView.setOnClickListener(this);
			lockView.setOnClickListener(this);
		}

		/**
		 * Resets the play icon and lineView first, because a recycled row may still carry the
		 * state of another video. With three children, position 0 hides lineView, position 2 hides
		 * line1View and position 1 keeps both. With a single child, only lineView is hidden,
		 * because the first case wins.
		 */
		public void bind(FreeVideo.ListBean.Video video,int childPosition,int childCount) {
			titleView.setText(video.getTitle());
			playView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			// Each visibility change is also reported to the GrowingIO agent right after it is
			// made.
			VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
			playView.setImageResource(R.mipmap.class_play);
			if(currentVideoId.equals(video.getId())){
				playView.setImageResource(R.mipmap.playing);
			}
			if(childPosition == 0){
				lineView.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(lineView, View.GONE);
			}else if(childPosition == childCount-1){
				line1View.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(line1View, View.GONE);
			}
			// The divider, buy label and lock icon are hidden for every child in this list.
			dividerView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(dividerView, View.GONE);
			buyView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(buyView, View.GONE);
			lockView.setVisibility(View.GONE);
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
		}
	}

	/**
	 * Binds the chapter title and picks the arrow image from the expanded state passed in by
	 * getGroupView.
	 */
	class GroupViewHolder{

		private TextView titleView;
		private ImageView arrowView;

		public GroupViewHolder(View convertView) {
			titleView = (TextView) convertView.findViewById(R.id.parentGroupTV);
			arrowView = (ImageView) convertView.findViewById(R.id.parenticon_iv);
		}

		public void bind(FreeVideo.ListBean bean,boolean isExpand){
			titleView.setText(bean.getTitle());
			if (isExpand) {
				//设置分组指示图标
				arrowView.setImageResource(R.mipmap.siecondaryconn);
			} else {
				arrowView.setImageResource(R.mipmap.siecondaryconj);
			}
		}
	}
}
