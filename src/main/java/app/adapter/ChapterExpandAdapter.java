/*
 * Shows chapters as expandable groups, each with a title, a percentage and a progress bar, and
 * builds each child as a nested list that holds a single sub-entry. When the data's grade is "2",
 * the child is a plain ListView backed by ChapterLessonAdapter. Otherwise it is an
 * ExpandableListView backed by ChapterListAdapter, which resizes itself when expanded or
 * collapsed. Clicks inside those nested lists are forwarded to the registered ChapterClickListener
 * together with the outer group and child positions. Child views are built fresh on every call
 * rather than recycled.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class ChapterExpandAdapter extends BaseExpandableListAdapter {
    /**
     * Captured once from data in the constructor and used for every count and lookup afterwards.
     */
    private List<ChaptersAndLessons.ListBean> groups;
    /**
     * Optional; nested clicks are dropped while it is null.
     */
    private ChapterClickListener listener;
    private Context context;
    private String sourceTag;
    private ChaptersAndLessons data;
    private BaseActivity host;

    /**
     * onChildRowClick receives the group and child positions for grade "2" rows; onChildClick2
     * also receives the index of the tapped item inside the nested list.
     */
    public interface ChapterClickListener {
        public void onChildClick2(int groupPosition, int index, int childPosition);
        public void onChildRowClick(int index, int childPosition);
    }

    /**
     * data must be non-null, since its list is read here and its grade is read on every
     * getChildView call.
     */
    public ChapterExpandAdapter(Context context, ChaptersAndLessons data, BaseActivity host, String sourceTag) {
        groups = data.getList();
        this.context = context;
        this.data = data;
        this.host = host;
        this.sourceTag = sourceTag;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groups must be non-null here; a group without a sub-list reports zero children.
        return groups.get(groupPosition).getOnelist() != null ? groups.get(groupPosition).getOnelist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition, childPosition);
    }

    public ChaptersAndLessons.ListBean.OnelistBean getChildBean(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows are recycled through the holder kept in the tag, then rebound with the title,
        // progress and expand icon.
        ChapterGroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_parent_group_item, null);
            holder = new ChapterGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChapterGroupHolder)convertView.getTag();
        }
        holder.bind(groups.get(groupPosition), isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The grade is read on every call and convertView is ignored, so each child gets a new
        // view and a new adapter.
        if (data.getGrade().equals("2")) {
            ListView listView = createListView();
            List<ChaptersAndLessons.ListBean.OnelistBean> datList = new ArrayList<ChaptersAndLessons.ListBean.OnelistBean>();
            datList.add(getChildBean(groupPosition, childPosition));
            // The nested adapter sees a one-element list, so each outer child shows exactly that
            // one sub-entry.
            ChapterLessonAdapter adapter = new ChapterLessonAdapter(context, datList, sourceTag, data);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    VdsAgent.onItemClick(this, adapterView, view, i, l);
                    if (null != listener) {
                        // Only the outer positions are reported; the nested row index is not
                        // passed on.
                        listener.onChildRowClick(groupPosition, childPosition);
                    }
                }
            });
            return listView;

        } else {
            final ExpandableListView expandView = createExpandableList();
            final ChaptersAndLessons.ListBean.OnelistBean bean = getChildBean(groupPosition, childPosition);
            List<ChaptersAndLessons.ListBean.OnelistBean> datList = new ArrayList<ChaptersAndLessons.ListBean.OnelistBean>();
            datList.add(bean);
            // Marks the chapter's last sub-entry for ChapterListAdapter, for example childPosition
            // 2 when the sub-list has 3 items.
            boolean isLast = groups.get(groupPosition).getOnelist().size() == (childPosition + 1);
            ChapterListAdapter adapter = new ChapterListAdapter(context, datList, host, sourceTag, isLast);
            expandView.setAdapter(adapter);
            expandView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                @Instrumented
                public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                    VdsAgent.onChildClick(this, expandableListView, view, i, i1, l);
                    if (null != listener) {
                        // i1 is the child index inside the nested group; returning false leaves
                        // the click unconsumed.
                        listener.onChildClick2(groupPosition, childPosition, i1);
                    }
                    VdsAgent.handleClickResult(new Boolean(false));
                    return false;
                }
            });

            expandView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                public void onGroupExpand(int groupPosition) {
                    // The expanded height is one unit per lesson plus one unit for the header row:
                    // 3 entries in twolist give 4 times the dimension. twolist must be non-null
                    // for this to work.
                    int height = (bean.getTwolist().size()+1)* (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                    expandView.setLayoutParams(params);
                }
            });

            expandView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                public void onGroupCollapse(int groupPosition) {
                    // Collapsing returns the nested list to the single-unit height it was given at
                    // creation.
                    int height = (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
                    expandView.setLayoutParams(params);
                }
            });
            return expandView;
        }
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Outer children are not selectable, so taps are handled only by the nested lists' own
        // listeners above.
        return false;
    }

    public void setChapterClickListener(ChapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Starts at the collapsed one-unit height, with no dividers, and removes the default group
     * indicator so the group layout supplies its own icon.
     */
    public ExpandableListView createExpandableList() {
        ExpandableListView listView = new ExpandableListView(context);
        int height = (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3);
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        listView.setDividerHeight(0);
        listView.setGroupIndicator(null);
        return listView;
    }

    /**
     * Uses the same fixed height as the expandable variant; a grade "2" child never changes size.
     */
    public ListView createListView() {
        ListView listView = new ListView(context);
        int height = (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3);
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        listView.setDividerHeight(0);
        return listView;
    }

    class ChapterGroupHolder {

        private TextView titleText;
        private ImageView iconView;
        private TextView finishText;
        private ProgressBar progressBar;


        public ChapterGroupHolder(View view) {
            titleText = (TextView)view.findViewById(R.id.parentGroupTV);
            iconView = (ImageView)view.findViewById(R.id.parenticon_iv);
            finishText = (TextView)view.findViewById(R.id.finsh_tv);
            progressBar = (ProgressBar)view.findViewById(R.id.answer_progress_pb);

        }

        public void bind(ChaptersAndLessons.ListBean item, boolean isExpanded) {
            titleText.setText(item.getOne());
            // Progress arrives as a fraction string: "0.456" becomes 45 after multiplying and
            // truncating, shown as "45%" and set on the bar. A non-numeric value throws
            // NumberFormatException.
            finishText.setText(Integer.valueOf((int)(Float.valueOf(item.getJindu())*100f))+"%");
            progressBar.setProgress(Integer.valueOf((int)(Float.valueOf(item.getJindu())*100f)));
            // One mipmap is used while the group is expanded and another while it is collapsed;
            // both branches set it, so recycled rows stay consistent.
            if (isExpanded) {
                iconView.setImageResource(R.mipmap.siecondaryconnd);
            } else {
                iconView.setImageResource(R.mipmap.siecondaryconjd);
            }
        }

    }
}
