/*
 * Drives a three-level video menu: an outer expandable list of VideolistOne groups whose child
 * rows are each a freshly built ExpandableListView holding one VideolistTwo item and its entries.
 * getChildView builds that nested list on every call, gives it a one-item list through
 * VideoListAdapter2, and resizes it from the item's twolist when it opens. The item's expland flag
 * keeps the open state across rebuilds, since row views are never reused. A grandchild click
 * writes the three indices into static fields of ViewVideoAct and then reports them to the
 * OnLevelThreeSelectedListener, if one is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistTwo;

import java.util.ArrayList;

/**
 * 三级视频教程
 */
public class ThreeLevelAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, not copied, so the caller's later changes show on the next refresh; a
     * group with a null onelist counts as having no children.
     */
    public ArrayList<VideolistOne> groups;
    private Context context;
    /**
     * Replaced on every getChildView call, so this field and childAdapter only point at the data
     * of the most recently built nested row.
     */
    public ArrayList<VideolistTwo> childList;
    public String labelOne, labelTwo, labelThree;
    public VideoListAdapter2 childAdapter;

    public ThreeLevelAdapter(Context context, ArrayList<VideolistOne> content, String one, String two, String three) {
        this.context = context;
        this.groups = content;
        this.labelOne = one;
        this.labelTwo = two;
        this.labelThree = three;
    }


    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups.size() == 0) {
            return 0;
        }
        // a group without children has no "onelist" at all
        return groups.get(groupPosition).getOnelist() == null ? 0 : groups.get(groupPosition).getOnelist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so an id carries no identity once the
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public VideolistTwo getChildItem(int groupPosition, int childPosition) {
        // Throws if the group's onelist is null; getChildrenCount reports 0 for such groups, so
        // the list has no child position to ask for there.
        return groups.get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // convertView is ignored, so a new row is inflated on every call; the arrow icon is chosen
        // from isExpanded each time.
        View pv = LayoutInflater.from(context).inflate(
                R.layout.act_video_newadpter_parentparent_item, null);
        TextView parentText = (TextView) pv
                .findViewById(R.id.parentGroupitem);
        ImageView parentIcon = (ImageView) pv
                .findViewById(R.id.parenticon_item);
        parentText.setText(groups.get(groupPosition).getOne());
        if (isExpanded) {
            parentIcon.setImageResource(R.mipmap.siecondaryconnd);
        } else {
            parentIcon.setImageResource(R.mipmap.siecondaryconjd);
        }
        return pv;
    }

    public ExpandableListView createListView() {
        ExpandableListView view = new ExpandableListView(context);
        // The starting height is a single dimen_58_dip row, the same height the collapse listener
        // restores, so a closed nested list shows only its header.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dimen_58_dip));
        view.setLayoutParams(lp);
        view.setDividerHeight(0);
        view.setChildDivider(null);//子项之间的分割线
        view.setGroupIndicator(null);
        view.setDrawSelectorOnTop(true);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Each call builds a new nested list with its own adapter and listeners; the closures
        // capture groupPosition, childPosition and child, so clicks report the position this row
        // was built for.
        final ExpandableListView listView = createListView();
        childList = new ArrayList<>();//孙子数据
        final VideolistTwo child = getChildItem(groupPosition, childPosition);
        childList.add(child);
        childAdapter = new VideoListAdapter2(context, childList, groupPosition);
        listView.setAdapter(childAdapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, final int i, final int childPosition1, long l) {
                // childPosition1 is the index inside the nested list; it becomes the third saved
                // index and the third listener argument. Returning false leaves the click
                // unconsumed.
                MainActivity.isVisible2 = false;
                ViewVideoAct.selectedGroup = groupPosition;
                ViewVideoAct.selectedChild = childPosition;
                ViewVideoAct.selectedGrandchild = childPosition1;
                ViewVideoAct.savedGroup = groupPosition;
                ViewVideoAct.savedChild = childPosition;
                ViewVideoAct.savedGrandchild = childPosition1;
                if (listener != null) {
                    listener.onLevelThreeSelected(groupPosition, childPosition, childPosition1);
                }
                return false;
            }
        });
        //在展开分组时触发的事件
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (child.getTwolist() != null) {
                    // The height fits the header plus every entry at dimen_59_dip each: with 3
                    // entries in twolist the list becomes (3 + 1) × dimen_59_dip. Setting expland
                    // lets the next rebuild of this row reopen it. A null twolist leaves both
                    // height and flag unchanged.
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (child.getTwolist().size() + 1) * (int) context.getResources().getDimension(R.dimen.dimen_59_dip));
                    child.setExpland(true);
                    listView.setLayoutParams(lp);
                }
            }
        });
        //在折叠分组时触发的事件
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Shrinks back to the single header height and clears the flag, so a rebuilt row
                // starts closed.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dimen_58_dip));
                child.setExpland(false);
                listView.setLayoutParams(lp);
            }
        });
        // 点击父分组的事件
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false keeps the default handling, which toggles the group and so fires
                // the expand and collapse listeners above.
                return false;
            }
        });
        // 创建之初，按记录的展开状态恢复子项
        if (child.isExpland()) {
            // Runs after the listeners are attached, so expanding here also applies the enlarged
            // height through onGroupExpand.
            listView.expandGroup(0);
        } else {
            listView.collapseGroup(0);
        }

        listView.setDrawSelectorOnTop(true);//这个控制选择器的位置
        return listView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Outer child rows are not selectable; taps on the entries reach code through the nested
        // list's OnChildClickListener.
        return false;
    }

    /**
     * 三级视频列表item点击回调
     */
    private OnLevelThreeSelectedListener listener;

    public void setOnLevelThreeSelectedListener(OnLevelThreeSelectedListener listener) {
        // Read when a click happens, so a listener set after rows are built still receives their
        // clicks.
        this.listener = listener;
    }

    public interface OnLevelThreeSelectedListener {
        /**
         * Arguments are the outer group index, the child index within that group and the entry
         * index within that child's nested list.
         */
        void onLevelThreeSelected(int oneId, int twoId, int threeId);
    }
}
