/*
 * Drives a two-level expandable list of live playback entries. Groups come from
 * playback.getList(), and each group's children come from its getOnelist(). Every child row is a
 * new ListView holding a PlaybackAdapter over a one-element list, with a flag that marks the
 * group's last child. Taps on a row arrive through that inner ListView's item listener and are
 * passed on as group and child positions to the listener set with setChildClickListener. If no
 * listener is set, the taps are dropped.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.CheckUserData;
import com.prisavan.bean.LivePlayback;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter3 extends BaseExpandableListAdapter {

    private Context context;
    private LivePlayback playback;
    private String source;
    private CheckUserData userData;
    /**
     * This is null until setChildClickListener is called. getChildView checks it at click time, so
     * a listener set after the rows exist still takes effect.
     */
    private OnChildClickListener listener;

    public LiveListAdapter3(Context context, LivePlayback playback, String source, CheckUserData userData) {
        this.context = context;
        this.playback = playback;
        this.source = source;
        this.userData = userData;
    }

    @Override
    public int getGroupCount() {
        // A null group list gives an empty list rather than an exception.
        return playback.getList() != null ? playback.getList().size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This assumes getList() is non-null, which holds whenever a group exists. A group with a
        // null child list counts as having no children.
        return playback.getList().get(groupPosition).getOnelist() != null ? playback.getList().get(groupPosition).getOnelist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return playback.getList().get(groupPosition);
    }

    public LivePlayback.ListBean.OnelistBean getOneItem(int groupPosition, int childPosition) {
        return playback.getList().get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getOneItem(groupPosition,childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, because only the child position is used.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Caches the views of one group row so that recycled rows skip the findViewById lookups.
     */
    class GroupHolder {
        private TextView titleView, rateView, finishedView, allView;
        private ImageView iconView;
        private View lineView;

        public GroupHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.parentGroupTV);
            iconView = (ImageView) view.findViewById(R.id.parenticon_iv);
            rateView = (TextView) view.findViewById(R.id.correctness_rate_tv);
            finishedView = (TextView) view.findViewById(R.id.finsh_tv);
            allView = (TextView) view.findViewById(R.id.all_tv);
            lineView = view.findViewById(R.id.line_v);
        }

        public void bind(LivePlayback.ListBean bean, boolean isExpanded) {
            titleView.setText(bean.getOne());
            // Both branches set the icon and the divider line, because a recycled row may still
            // show the opposite expansion state.
            if (isExpanded) {
                iconView.setImageResource(R.mipmap.siecondaryconn);
                lineView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
            } else {
                iconView.setImageResource(R.mipmap.siecondaryconj);
                lineView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lineView, View.GONE);
            }
        }
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_video_parent_group_item, null);
            holder=new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder=(GroupHolder) convertView.getTag();
        }
        holder.bind(playback.getList().get(groupPosition),isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is ignored here. Each call builds a new ListView and adapter, so child rows
        // are never recycled.
        ListView listView=createListView();
        List<LivePlayback.ListBean.OnelistBean> onelist=new ArrayList<>();
        onelist.add(getOneItem(groupPosition,childPosition));

        boolean isLast;
        int listSize=playback.getList().get(groupPosition).getOnelist().size();

        // This marks the last child for PlaybackAdapter. In a group of three children, only
        // childPosition 2 is last.
        if ((childPosition+1)==listSize){
            isLast=true;
        }else {
            isLast=false;
        }

        PlaybackAdapter adapter=new PlaybackAdapter(context,onelist,isLast,source,userData);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // groupPosition and childPosition are captured as final, so a tap reports this child's
        // outer position. The inner position is always 0, because the inner list holds one item.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this,parent,view,position,id);
                if (listener!=null){
                    listener.onChildClick(groupPosition,childPosition);
                }
            }
        });

        return listView;
    }

    public ListView createListView(){
        ListView listView=new ListView(context);
        // The height comes from a dimension resource converted to pixels, so each child row has a
        // fixed height rather than wrapping its content.
        AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int)context.getResources().getDimension(R.dimen.parent_expandable_list_height4));
        listView.setLayoutParams(params);
        // Dividers are removed so the single-item list shows no separator.
        listView.setDivider(null);
        listView.setDividerHeight(0);

        return listView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Because children report as not selectable, the expandable list does not treat them as
        // clickable. Child taps reach callers through the inner ListView's listener instead.
        return false;
    }

    public void setChildClickListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    public interface OnChildClickListener{
        void onChildClick(int groupPosition,int childPosition);
    }
}
