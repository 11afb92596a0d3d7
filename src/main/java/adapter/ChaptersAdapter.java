/*
 * Builds a two-level catalog in which each group is a ListBean chapter and each child row is a
 * whole nested list holding one OnelistBean lesson, not a plain view. getChildView picks the
 * nested form from chapters.getGrade(): "2" gives a flat ListView with CourseListAdapter, and any
 * other value gives an ExpandableListView with ExpandableCourseAdapter, whose one group opens to
 * show the lesson's twolist entries. The nested lists get click listeners built with this adapter
 * and the outer positions, and onInnerItemClick and onChildClicked pass those positions on to the
 * ChapterClickListener. The selectedPosition array is shared by every nested list and decides
 * which of them is expanded each time rows are rebuilt. setSelected writes it and triggers a
 * rebuild.
 */
package adapter;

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
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.ChaptersAndLessons.ListBean;
import com.prisavan.bean.ChaptersAndLessons.ListBean.OnelistBean;

import java.util.ArrayList;
import java.util.List;

/*
 * 根据课包授课方式
 * 不同的排版
 * */
public class ChaptersAdapter extends BaseExpandableListAdapter implements ExpandableCourseAdapter.ShareUnlockListener {
    private Context context;
    private List<ListBean> groups;
    private ChaptersAndLessons chapters;
    private String courseTitle;
    /**
     * Written only by onUnlockResult, which the nested adapters call through the
     * ShareUnlockListener they are given.
     */
    public boolean freeAccess = false;
    /**
     * Refers only to the adapter of the most recently built expandable child row, because each
     * getChildView call replaces it.
     */
    public ExpandableCourseAdapter chapterAdapter;
    /**
     * Refers only to the adapter of the most recently built flat child row, because each
     * getChildView call replaces it.
     */
    public CourseListAdapter gradeAdapter;
    /**
     * Handed to every new ExpandableCourseAdapter. setSelected replaces it.
     */
    private String selectedId;
    /**
     * Entries 0 and 1 hold the group and child chosen through setSelected. Entries 2 and 3 hold
     * the row the user expanded, or -1 when there is none. The default {0, 0, -1, -1} expands the
     * first lesson of the first chapter on first display, for the expandable form only.
     */
    private int[] selectedPosition = new int[]{0, 0, -1, -1};

    public ChaptersAdapter(Context context, List<ListBean> groups, String courseTitle, String selectedId, ChaptersAndLessons chapters) {
        this.context = context;
        this.groups = groups;
        this.courseTitle = courseTitle;
        this.selectedId = selectedId;
        this.chapters = chapters;
    }

    /**
     * Unlike getChildrenCount, this does no null check on getOnelist(). Positions out of range
     * throw IndexOutOfBoundsException.
     */
    public OnelistBean getLesson(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, but every other method assumes groups is non-null.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null onelist counts as a chapter with no lessons.
        return groups.get(groupPosition).getOnelist() != null ? groups.get(groupPosition).getOnelist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getLesson(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are not unique. hasStableIds returning
        // false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CatalogGroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_catalog_parent_group_item, null);
            groupViewHolder = new CatalogGroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (CatalogGroupViewHolder) convertView.getTag();
        }
        // The holder swaps the arrow icon according to isExpanded, so the same recycled view
        // serves both states.
        groupViewHolder.bind(groups.get(groupPosition), isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a fresh nested list and adapter. "2".equals
        // also tolerates a null grade, which falls into the expandable branch.
        if ("2".equals(chapters.getGrade())) {
            ListView listView = createListView();
            List<OnelistBean> onelists = new ArrayList<>();
            onelists.add(getLesson(groupPosition, childPosition));
            // The nested adapter gets a one-element list, so each nested list shows exactly one
            // lesson.
            gradeAdapter = new CourseListAdapter(context, onelists, courseTitle, chapters);
            gradeAdapter.setShareListener(this);
            listView.setAdapter(gradeAdapter);
            listView.setOnItemClickListener(new ItemClickListener(this, groupPosition, childPosition));
            return listView;
        } else {
            ExpandableListView expandableListView = createExpandableListView();
            ArrayList<OnelistBean> onelists = new ArrayList<>();
            ListBean.OnelistBean onelist = getLesson(groupPosition, childPosition);
            onelists.add(onelist);
            chapterAdapter = new ExpandableCourseAdapter(context, onelists, courseTitle, selectedId, chapters);
            chapterAdapter.setShareListener(this);
            expandableListView.setAdapter(chapterAdapter);
            expandableListView.setOnChildClickListener(new ChildClickListener(this, groupPosition, childPosition));
            // The nested list has a fixed height, so expanding must resize it. With 3 twolist
            // entries and a dimension of 50px, the height becomes (3 + 1) * 50 = 200px: one header
            // row plus one row per entry.
            expandableListView.setOnGroupExpandListener(groupPosition1 -> {
                // 展开后按小节数量撑开高度
                int secondSize = onelist.getTwolist().size();
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (secondSize + 1) * (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3));
                expandableListView.setLayoutParams(params);
                //是否选中
                if (selectedPosition[0] != groupPosition || selectedPosition[1] != childPosition) {
                    selectedPosition[2] = groupPosition;
                    selectedPosition[3] = childPosition;
                }
            });
            expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    // Collapsing shrinks the nested list back to a single header row.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3));
                    expandableListView.setLayoutParams(params);
                    //是否选中
                    if (selectedPosition[2] != -1 || selectedPosition[3] != -1) {
                        selectedPosition[2] = -1;
                        selectedPosition[3] = -1;
                    }
                }
            });
            //是否展开
            if (selectedPosition[0] == groupPosition && selectedPosition[1] == childPosition) {
                expandableListView.expandGroup(0);
            }
            //是否展开
            if (selectedPosition[2] == groupPosition && selectedPosition[3] == childPosition) {
                expandableListView.expandGroup(0);
            }
            return expandableListView;
        }
    }

    /**
     * The outer positions captured when the row was built are all that is forwarded. The nested
     * list's own position and id are dropped.
     */
    final void onInnerItemClick(int groupPosition, int childPosition, AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onChapterClick(groupPosition, childPosition);
        }
    }

    /**
     * Only the nested child index is passed on as the third argument. Returning false leaves the
     * click unconsumed.
     */
    final boolean onChildClicked(int groupPosition, int childPosition, ExpandableListView parent, View view, int clickedGroup, int clickedChild, long id) {
        if (listener != null) {
            listener.onLessonClick(groupPosition, childPosition, clickedChild);
        }
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Outer rows are not selectable. Clicks are handled by the listeners on the nested lists.
        return false;
    }

    public ListView createListView() {
        ListView listView = new ListView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3));
        listView.setLayoutParams(params);
        listView.setDividerHeight(0);
        return listView;
    }

    public ExpandableListView createExpandableListView() {
        ExpandableListView expandableListView = new ExpandableListView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3));
        expandableListView.setLayoutParams(params);
        expandableListView.setDividerHeight(0);
        // A null indicator removes the default arrow from the nested list's single group.
        expandableListView.setGroupIndicator(null);
        return expandableListView;
    }

    class CatalogGroupViewHolder {
        private TextView titleView;
        private ImageView iconView;

        public CatalogGroupViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.parentGroupTV);
            iconView = (ImageView) view.findViewById(R.id.parenticon_iv);
        }

        public void bind(ListBean param, boolean isExpanded) {
            titleView.setText(param.getOne());
            if (isExpanded) {
                iconView.setImageResource(R.mipmap.siecondaryconn);
            } else {
                iconView.setImageResource(R.mipmap.siecondaryconj);
            }
        }
    }

    /**
     * Stays null until setChapterClickListener is called. Clicks before then are dropped.
     */
    private ChapterClickListener listener;

    public void setChapterClickListener(ChapterClickListener listener) {
        this.listener = listener;
    }

    public interface ChapterClickListener {
        void onChapterClick(int groupPosition, int childPosition);

        void onLessonClick(int groupPosition, int childPosition, int gchildPosition);
    }

    @Override
    public void onUnlockResult(boolean bl) {
        // Keeps only the latest result. Each call overwrites the one before.
        freeAccess = bl;
    }

    /**
     * Entries 2 and 3 are left as they are, so a row the user expanded can stay open next to the
     * newly selected row after notifyDataSetChanged rebuilds the children.
     */
    public void setSelected(String selectedId, int posiFirst, int posiSecond) {
        this.selectedId = selectedId;
        this.selectedPosition[0] = posiFirst;
        this.selectedPosition[1] = posiSecond;
        notifyDataSetChanged();
    }

}
