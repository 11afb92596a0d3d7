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
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ChaptersAndLessons;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节适配器
 */
public class ChapterAdapter extends BaseExpandableListAdapter implements ChapterListAdapter.OnShareStateListener {

    private List<ChaptersAndLessons.ListBean> beans;
    private Context context;
    private String grade;
    public boolean lessonUnlocked = false;
    private String courseId;
    private ChaptersAndLessons chapters;
    // [0],[1]: 选中的位置；[2],[3]: 当前展开的位置，-1 表示无
    private int[] expandState = {0, 0, -1, -1};

    /**
     * grade is kept for the inner adapters, but getChildView picks the row layout from
     * chapters.getGrade().
     */
    public ChapterAdapter(Context context, List<ChaptersAndLessons.ListBean> beans, String grade, String id, ChaptersAndLessons cs) {
        this.context = context;
        this.beans = beans;
        this.grade = grade;
        this.courseId = id;
        this.chapters = cs;
    }

    /**
     * Holds only the adapter of the most recently built non-grade-2 child, because getChildView
     * replaces it on every call.
     */
    public ChapterListAdapter expandableAdapter; // ChapterAdapter 的子级

    /**
     * Holds only the adapter of the most recently built grade-2 child, because getChildView
     * replaces it on every call.
     */
    public ChapterLessonAdapter innerAdapter;

    /**
     * 返回与给定的子位置和组位置相关联的数据。
     *
     * @param groupPosition the position of the group that the child resides in
     * @param childPosition the position of the child with respect to other
     *                      children in the group
     * @return 与组中的子关联的数据。
     */
    public ChaptersAndLessons.ListBean.OnelistBean getChildBean(int groupPosition, int childPosition) {
        // The cast assumes getOnelist() holds OnelistBean items. An index outside the list throws.
        return beans.get(groupPosition).getOnelist().get(childPosition);
    }

    /**
     * 返回给定组中的子节点的数量。
     *
     * @param groupPosition the position of the group for which the children
     *                      count should be returned
     * @return 给定组中的子级数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose onelist is null shows no children instead of throwing.
        return beans.get(groupPosition).getOnelist() != null ? beans.get(groupPosition).getOnelist().size() : 0;
    }

    /**
     * 返回与给定的子位置和组位置相关联的数据。
     *
     * @param groupPosition the position of the group that the child resides in
     * @param childPosition the position of the child with respect to other
     *                      children in the group
     * @return 与组中的孩子关联的数据
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildBean(groupPosition, childPosition);
    }

    /**
     * 获取与给定的子位置和组位置相关联的ID。
     *
     * @param groupPosition the position of the group that the child resides in
     * @param childPosition the position of the child with respect to other
     *                      children in the group
     * @return 子项在组中的位置
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 获取给定位置的子视图。
     * <p>
     * 当grade=2时，一行只展示一个普通列表，否则展示一个可展开列表
     *
     * @param groupPosition 包含子节点的组的位置
     * @param childPosition 子元素在组中的位置
     * @param isLastChild   true如果子节点是组中的最后一个子节点
     * @param convertView   如果非空，这个应该尽可能地重用。 可以为null
     * @param parent        返回的视图最终会附加到的父级。 这个方法可能在视图没有附加到父视图时被调用，所以不要假设视图一定会附加到它。
     * @return 一个View对应于指定组中的数据
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Every child gets a new inner list built from just that one child bean. convertView is
        // never reused, so the expand state lives in expandState, not in the views.
        if ("2".equals(chapters.getGrade())) {
            ListView listView = createListView();
            List<ChaptersAndLessons.ListBean.OnelistBean> itemList = new ArrayList<>();
            itemList.add(getChildBean(groupPosition, childPosition));
            // The adapter registers itself so the inner list can report share-state changes back
            // through onShareStateChanged.
            innerAdapter = new ChapterLessonAdapter(context, itemList, grade, chapters);
            innerAdapter.setListener(ChapterAdapter.this);
            listView.setAdapter(innerAdapter);
            // The outer position pair is captured so the listener learns which chapter row the
            // inner click came from.
            listView.setOnItemClickListener((innerList, view, position, id) -> {
                        onListItemClick(groupPosition, childPosition, innerList, view, position, id);
                    }
            );
            return listView;
        } else {
            ExpandableListView expandableListView = createExpandableListView();

            ChaptersAndLessons.ListBean.OnelistBean threeBean;
            List<ChaptersAndLessons.ListBean.OnelistBean> itemList = new ArrayList<>();
            threeBean = getChildBean(groupPosition, childPosition);
            itemList.add(threeBean);
            expandableAdapter = new ChapterListAdapter(context, itemList, grade, courseId, chapters);
            expandableAdapter.setShareStateListener(this);
            expandableListView.setAdapter(expandableAdapter);
            expandableListView.setOnChildClickListener((innerList, view, clickedGroup, clickedChild, id) -> {
                return onChildClick(groupPosition, childPosition, innerList, view, clickedGroup, clickedChild, id);
            });
            // The expanded height is one row for the header plus one row per twolist entry. For
            // example, 3 entries give 4 times parent_expandable_list_height3.
            expandableListView.setOnGroupExpandListener(groupPosition1 -> {
                // 重新设置高度，扩展到 列表 的 内容 长度
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((threeBean.getTwolist().size()) + 1) * (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3));
                expandableListView.setLayoutParams(params);

                // 记录当前展开的位置
                if (expandState[0] != groupPosition || expandState[1] != childPosition) {
                    expandState[2] = groupPosition;
                    expandState[3] = childPosition;
                }
            });
            // Any collapse clears the recorded open position, even if a different row collapsed.
            expandableListView.setOnGroupCollapseListener(groupPosition12 -> {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3));
                expandableListView.setLayoutParams(params);

                // 收起时恢复默认高度并清除展开位置
                if (expandState[2] != -1 || expandState[3] != -1) {
                    expandState[2] = -1;
                    expandState[3] = -1;
                }
            });

            // 选中的位置自动展开
            if (expandState[0] == groupPosition && expandState[1] == childPosition) {
                expandableListView.expandGroup(0);
            }

            // 已展开的位置保持展开
            if (expandState[2] == groupPosition && expandState[3] == childPosition) {
                expandableListView.expandGroup(0);
            }

            return expandableListView;
        }
    }

    private ChapterListener listener = null;

    public void setChapterListener(ChapterListener listener) {
        this.listener = listener;
    }

    final void onListItemClick(int groupPosition, int childPosition, AdapterView parent, View view, int position, long id) {
        if (listener != null) {
            listener.onChapterClick(groupPosition, childPosition);
        }
    }

    /**
     * 可展开列表中子项点击的回调
     */
    final boolean onChildClick(int groupPosition, int childPosition, ExpandableListView parent, View v, int clickedGroup, int clickedChild, long id) {
        if (listener != null) {
            listener.onLessonClick(groupPosition, childPosition, clickedChild);
        }
        // Both inner lists start one row high. The expandable one is resized in its expand and
        // collapse listeners.
        return false;
    }

    public ListView createListView() {
        ListView listView = new ListView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3));
        listView.setLayoutParams(params);
        listView.setDividerHeight(0); // 控制 当前item之间的 间隙；
        return listView;
    }

    public ExpandableListView createExpandableListView() {
        ExpandableListView expandableListView = new ExpandableListView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height3));
        expandableListView.setLayoutParams(params);
        expandableListView.setDividerHeight(0); // 控制 当前item之间的 间隙；
        // A null indicator hides the default expand arrow.
        expandableListView.setGroupIndicator(null);
        return expandableListView;
    }


    /**
     * 获取与给定位置相关联的数据。
     *
     * @param groupPosition the position of the group for which the children
     *                      count should be returned
     * @return 与组相关联的数据
     */
    @Override
    public Object getGroup(int groupPosition) {
        return beans.get(groupPosition);
    }

    /**
     * 返回数据集中的组数量。
     *
     * @return the number of groups in the data set
     */
    @Override
    public int getGroupCount() {
        return beans != null ? beans.size() : 0;
    }

    /**
     * 获取与给定位置的组关联的ID。
     *
     * @param groupPosition the position of the group for which the ID should
     *                      be returned
     * @return 组的位置
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取显示给定组的视图。
     *
     * @param groupPosition 要为哪个组呈现视图的位置
     * @param isExpanded    组是否扩展。
     * @param convertView   回收旧视图以填充新视图。 可以为空。
     * @param parent        父级是最终渲染视图的父级。
     * @return 返回填充了数据的相应视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_catalog_parent_group_item, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.bind(beans.get(groupPosition), isExpanded);

        return convertView;
    }

    class GroupViewHolder {

        private TextView titleView;
        private ImageView iconView; // 展开或收起状态的图标

        public GroupViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.parentGroupTV);
            iconView = (ImageView) itemView.findViewById(R.id.parenticon_iv);
        }

        public void bind(ChaptersAndLessons.ListBean bean, boolean isExpanded) {
            titleView.setText(bean.getOne());

            if (isExpanded) {
                iconView.setImageResource(R.mipmap.siecondaryconn);
            } else {
                iconView.setImageResource(R.mipmap.siecondaryconj);
            }
        }
    }

    /**
     * 指示指定组中的子级是否处于可选状态。
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child within the group for
     *                      which the selectable status should be returned
     * @return 始终为 false
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Outer children report as not selectable. Clicks are handled by the listeners set on each
        // inner list.
        return false;
    }

    /**
     * 状态改变
     */
    @Override
    public void onShareStateChanged(boolean state) {
        lessonUnlocked = state;
    }

    public interface ChapterListener {
        /**
         * 无扩展列表的选择
         */
        public void onChapterClick(int groupPosition, int childPosition);

        /**
         * 有扩展列表的选择
         */
        public void onLessonClick(int position, int childPosition, int threePosition);
    }

    // 更新课程和选中位置并刷新列表
    public void selectLesson(String course_id, int groupPosition, int childPosition) {
        this.courseId = course_id;
        expandState[0] = groupPosition;
        expandState[1] = childPosition;

        notifyDataSetChanged();
    }

    // ID 不稳定
    @Override
    public boolean hasStableIds() {
        return false;
    }

}
