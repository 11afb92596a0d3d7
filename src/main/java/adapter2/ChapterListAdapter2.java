/*
 * Shows a three-tier download picker in an ExpandableListView, fed either by a ClassListBaen
 * (level 1) or a LivePlayback (level 2), depending on the constructor used. Outer groups are the
 * top tier. Each outer child row is a newly built nested ExpandableListView whose ChildListAdapter
 * holds one second-tier item as its only group, with the third-tier items as its children. The
 * nested list's height is set by its own expand and collapse listeners, and its open state is kept
 * in the bean's check flag so a rebuilt row reopens the same way. Download-icon taps and leaf taps
 * are passed out through three listener interfaces, and leaf rows read download progress from the
 * activity's pdfFinished records.
 */
package adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.LivePlayback;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.activity.SelectCourseListActivity;

import java.util.ArrayList;

/**
 * 三级列表主适配器
 */
public class ChapterListAdapter2 extends BaseExpandableListAdapter {

    /**
     * Selects the data source and bean types that every method here and in ChildListAdapter reads:
     * 1 means classList, 2 means livePlayback. Any other value makes getGroupCount return 0, so no
     * rows are built.
     */
    private int level = 1;  // 1按照 标签显示  2 按照视频分类显示

    /**
     * Serves as the Context for inflating and creating views and for dimension lookups, and
     * supplies the pdfFinished records read when binding leaf rows.
     */
    private SelectCourseListActivity activity;
    /**
     * Set only by the first constructor, so it stays null when the adapter is built for live
     * playback.
     */
    private ClassListBaen classList;


    /**
     * Set only by the second constructor, so it stays null when the adapter is built from a
     * ClassListBaen.
     */
    private LivePlayback livePlayback;

    /**
     * Pass level 1 with this constructor, because every method reads classList only when level is
     * 1.
     */
    public ChapterListAdapter2(SelectCourseListActivity activity, ClassListBaen classList, int level) {
        this.activity = activity;
        this.classList = classList;
        this.level = level;
    }

    /*下载直播回放数据*/
    public ChapterListAdapter2(SelectCourseListActivity activity, LivePlayback livePlayback, int level) {
        // Pass level 2 with this constructor, because livePlayback is read only when level is 2.
        this.activity = activity;
        this.livePlayback = livePlayback;
        this.level = level;
    }


    /**
     * Counts top-tier items from the source that matches the level. A null source or an unknown
     * level gives 0 instead of throwing.
     */
    @Override
    public int getGroupCount() {       //  父列表子项数目

        if (level==1&&classList != null) {
            return classList.getFst().size();
        } else if(level==2&&livePlayback != null) {
            return livePlayback.getList().size();
        }else return 0;
    }

    /**
     * Each second-tier item counted here becomes one nested list row. The source itself is not
     * null-checked because positions only come from groups that getGroupCount reported, and that
     * needs the source to be present. A null inner list gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {    //  每个父列表项中子项数目 (这是子列表里嵌套一个listview)

        if (level==1&&classList.getFst().get(groupPosition).getSnd() != null) {
            return classList.getFst().get(groupPosition).getSnd().size();
        } else if(level==2&&livePlayback.getList().get(groupPosition).getOnelist() != null) {
            return livePlayback.getList().get(groupPosition).getOnelist().size();
        } else return 0;
    }

    /**
     * Level 1 returns a ClassListBaen.FstBean and level 2 a LivePlayback.ListBean; getGroupView
     * casts the result to the matching type.
     */
    @Override
    public Object getGroup(int groupPosition) {       //  父列表项数据

        if (level==1){
            return classList.getFst().get(groupPosition);
        }else if (level==2)
            return livePlayback.getList().get(groupPosition);
        else
            return null;
    }

    /**
     * Returns the second-tier bean (SndBean or OnelistBean) that getChildView wraps into a
     * single-item list for its nested adapter.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {     //  子列表项数据

        if (level==1){
            return classList.getFst().get(groupPosition).getSnd().get(childPosition);
        }else if (level==2){
            return livePlayback.getList().get(groupPosition).getOnelist().get(childPosition);
        }else return  null;
    }

    /**
     * Ids are plain positions, and hasStableIds reports false, so the list does not rely on an id
     * naming the same item after the data changes.
     */
    @Override
    public long getGroupId(int groupPosition) { // 父列表项的Id
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {    //  子列表项Id
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Outer child rows must be selectable for the nested list inside them to stay reachable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reuses the row through its GroupHolder, then sets the title, hides the download icon once
     * the group's isdownall flag is true, and picks the arrow image from isExpanded.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder groupHolder;

        if (convertView == null) {
            // Inflated with a null parent, so layout attributes on the root of
            // item_chapter_down_one are not applied, and the list gives the row its own params.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_one,null);
            groupHolder = new GroupHolder();
            groupHolder.expandIcon = (ImageView) convertView.findViewById(R.id.chapter_expaland);
            groupHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.chapter_down_image);
            // The title id comes from the cn.udesk R class rather than this app's R. It must still
            // name a view inside item_chapter_down_one, or title is null and setText fails.
            groupHolder.title = (TextView) convertView.findViewById(cn.udesk.R.id.title);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // Both are final so the click listener below can capture them. For levels 1 and 2 exactly
        // one of them is non-null.
        final ClassListBaen.FstBean classItem;
        final LivePlayback.ListBean liveItem;
        if (level==1){
            classItem = (ClassListBaen.FstBean) getGroup(groupPosition);
            liveItem = null;
        }else if (level==2){
            classItem = null;
            liveItem = (LivePlayback.ListBean) getGroup(groupPosition);
        }else {
            classItem = null;
            liveItem = null;
        }
        // Both branches use the same rule: a group marked as fully downloaded shows no download
        // icon, so it cannot be requested again from here.
        if (level==1) {
            groupHolder.title.setText(classItem.getName());

            if (classItem.isIsdownall()) {      //  已下载？
                groupHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                groupHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }else if (level==2) {
            groupHolder.title.setText(liveItem.getOne());

            if(liveItem.isIsdownall()){     //  已下载?
                groupHolder.downloadIcon.setVisibility(View.GONE);
            }else {
                groupHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }
        // The arrow follows the outer list's own expansion state, which it passes in on each bind.
        if (isExpanded) {
            groupHolder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
        } else {
            groupHolder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
        }

        //  下载图标 添加点击事件
        groupHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is attached on every bind, so a recycled row always reports the
                // bean at its current position. Taps do nothing until setGroupClickListener has
                // been called.
                if (groupClickListener != null) {
                    if (level==1)
                        groupClickListener.onGroupClick(classItem);
                    else if (level==2)
                        groupClickListener.onGroupClick(liveItem);
                }
            }
        });

        return convertView;
    }

    //给整个根文件夹设置监听 请求下载数据
    private GroupClickListener groupClickListener;

    /**
     * The click handler reads this field at tap time, so the receiver can be set after the list is
     * already showing.
     */
    public void setGroupClickListener(GroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    /**
     * Ignores convertView and builds a new nested list on every call, so no view state survives a
     * rebind. Whether the nested group is open is read from and written to the bean's check flag
     * instead.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ExpandableListView expandableListView = createExpandableListView();

        final ChildListAdapter childListAdapter;

        final ClassListBaen.FstBean.SndBean sndItem;
        final LivePlayback.ListBean.OnelistBean onelistBean;

        if (level==1){      //  1 标签 2直播回放
            // Wrapping the single SndBean in a one-item list means the nested adapter always has
            // exactly one group, at position 0.
            ArrayList<ClassListBaen.FstBean.SndBean> sndItemList = new ArrayList<>();
            sndItem = (ClassListBaen.FstBean.SndBean) getChild(groupPosition, childPosition);
            sndItemList.add(sndItem);
            childListAdapter = new ChildListAdapter(sndItemList,level);
            onelistBean = null;
        }else if (level==2){
            // Same one-item wrapping for the live playback bean, so the nested list's only group
            // is again at position 0.
            ArrayList<LivePlayback.ListBean.OnelistBean> onelistList = new ArrayList<>();
            sndItem = null;
            onelistBean = (LivePlayback.ListBean.OnelistBean) getChild(groupPosition, childPosition);
            onelistList.add(onelistBean);
            childListAdapter = new ChildListAdapter(onelistList);
        }else {
            sndItem = null;
            onelistBean = null;
            childListAdapter = null;
        }

        expandableListView.setAdapter(childListAdapter);

       // The nested group is always 0, so the outer groupPosition and childPosition captured from
       // this call identify the second-tier item, and childPos gives the leaf inside it. Returning
       // false leaves the list's default child-click handling in place.
       expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id) {
                    if (childClickListener != null) {
                        childClickListener.onChildClick4(groupPosition, childPosition,childPos);
                    }
                return false;
            }
        });

        // A nested list inside a list row would stay at its initial one-row height, so opening it
        // resizes it to fit every leaf. The dimension is truncated to int before multiplying. For
        // example, with 3 leaves and the dimension resolving to 55 px, the height is 55*3 + 55 =
        // 220 px: one header row plus one row per leaf.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                AbsListView.LayoutParams params;

                if (level==1){
                    params = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ((int) activity.getResources().getDimension(R.dimen.dimen_55_dip) * sndItem.getTrd().size()) +(int) activity.getResources().getDimension(R.dimen.dimen_55_dip));
                    expandableListView.setLayoutParams(params);
                    // Stores the open state on the bean, because this view is thrown away and
                    // rebuilt on the next bind.
                    sndItem.setCheck(true);

                }else if (level==2){
                    AbsListView.LayoutParams paramsss = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ((int) activity.getResources().getDimension(R.dimen.dimen_55_dip) * onelistBean.getTwolist().size()) +(int) activity.getResources().getDimension(R.dimen.dimen_55_dip));
                    expandableListView.setLayoutParams(paramsss);
                    onelistBean.setCheck(true);
                }
            }
        });

        // Shrinks the list back to the single header row and clears the check flag, so the next
        // rebuild starts collapsed.
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) activity.getResources().getDimension(R.dimen.dimen_55_dip));

                    expandableListView.setLayoutParams(params);

                    if (level==1)
                    sndItem.setCheck(false);
                    else if (level==2)
                        onelistBean.setCheck(false);


            }
        });

        // Runs only after the expand and collapse listeners are attached, so opening group 0 here
        // goes through the expand listener and the height matches the restored state.
        if (level==1){
            if (sndItem.isCheck())
                expandableListView.expandGroup(0);
            else
                expandableListView.collapseGroup(0);

        }else if(level==2){
            if (onelistBean.isCheck())
                expandableListView.expandGroup(0);
            else
                expandableListView.collapseGroup(0);
        }

        // The nested list itself is returned as the outer child row.
        return expandableListView;
    }

    /**
     *  中间二级列表  适配器
     */
    public class ChildListAdapter extends BaseExpandableListAdapter {

        /**
         * Only one of the two lists is set, matching the constructor used. Every method picks
         * between them by the enclosing adapter's level.
         */
        private ArrayList<ClassListBaen.FstBean.SndBean> oneLevelList;
        private ArrayList<LivePlayback.ListBean.OnelistBean> twoLevelList;

        /**
         * The level checks in this class read the enclosing adapter's level field, so this
         * constructor must be paired with level 1.
         */
        public ChildListAdapter(ArrayList<ClassListBaen.FstBean.SndBean> oneLevelList,int one) {
            this.oneLevelList = oneLevelList;           // 标签
        }

        /**
         * Pairs with level 2. The list holds the single OnelistBean passed in by the outer
         * getChildView.
         */
        public ChildListAdapter(ArrayList<LivePlayback.ListBean.OnelistBean> twoLevelList) {
            this.twoLevelList = twoLevelList;           //  直播回放
        }

        /**
         * Normally 1, since the outer getChildView always passes a single-item list.
         */
        @Override
        public int getGroupCount() {       //  第二级：孙子项数目

            if (level==1&&oneLevelList != null) {
                return oneLevelList.size();
            } else if(level==2&&twoLevelList != null) {
                return twoLevelList.size();
            }else return 0;
        }

        /**
         * The children here are the third-tier leaves. A null leaf list gives 0, so the nested
         * group opens empty rather than failing.
         */
        @Override
        public int getChildrenCount(int groupPosition) {    //  第二级：每个子项的下一级数量
            if (level==1&&oneLevelList.get(groupPosition).getTrd() != null) {
                return oneLevelList.get(groupPosition).getTrd().size();
            } else if(level==2&&twoLevelList.get(groupPosition).getTwolist() != null) {
                return twoLevelList.get(groupPosition).getTwolist().size();
            }else return 0;

        }

        @Override
        public Object getGroup(int groupPosition) {         //  第二级：数据 目录

            if (level==1){
                return oneLevelList.get(groupPosition);         //  标签
            }else if (level==2)
                return twoLevelList.get(groupPosition);         //  直播回放
            else
                return null;
        }

        /**
         * Returns a TrdBean for level 1 or a TwolistBean for level 2; getChildView casts the
         * result to the matching type.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {  //  第三级数据项 课件 讲座

            if (level==1){
                return oneLevelList.get(groupPosition).getTrd().get(childPosition);
            }else if (level==2) {
                return twoLevelList.get(groupPosition).getTwolist().get(childPosition);
            }else return null;
        }

        /**
         * Position-based ids, like the outer adapter.
         */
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

        /**
         * Header row of the nested list. Its download icon hands the whole second-tier bean to the
         * outer adapter's leafClickListener.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            SubGroupHolder groupHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_two, null);
                groupHolder = new SubGroupHolder();

                groupHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.knob_down_image);
                groupHolder.expandIcon = (ImageView) convertView.findViewById(R.id.konb_expland);
                groupHolder.title = (TextView) convertView.findViewById(R.id.knobtitle);
                // This separator is shown only while the nested group is open, so the header's
                // underline appears just above its leaves.
                groupHolder.line = convertView.findViewById(R.id.knob_line);

                convertView.setTag(groupHolder);
            } else {
                groupHolder = (SubGroupHolder) convertView.getTag();
            }

            final ClassListBaen.FstBean.SndBean oneItem;
            final LivePlayback.ListBean.OnelistBean twoList;

            if (level==1){
                oneItem = (ClassListBaen.FstBean.SndBean) getGroup(groupPosition);
                twoList = null;
                groupHolder.title.setText(oneItem.getName());

                // Hides the download icon once every leaf under this item is marked downloaded.
                if (oneItem.isIsdownall()) {
                    groupHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    groupHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }else if (level==2){
                oneItem = null;
                twoList = (LivePlayback.ListBean.OnelistBean) getGroup(groupPosition);

                groupHolder.title.setText(twoList.getTwo());

                if (twoList.isIsdownall()) {
                    groupHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    groupHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }else {
                oneItem = null;
                twoList = null;
            }


            if (isExpanded) {   //  展开
                groupHolder.line.setVisibility(View.VISIBLE);
                groupHolder.expandIcon.setImageResource(R.mipmap.siecondaryconn);
            } else {            //  收起
                groupHolder.line.setVisibility(View.GONE);
                groupHolder.expandIcon.setImageResource(R.mipmap.siecondaryconj);
            }


            // The listener is rebound on each bind and reads leafClickListener at tap time, so it
            // may be null until setLeafClickListener is called.
            groupHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leafClickListener != null) {
                        if (level==1)
                            leafClickListener.onLeafClick(oneItem);
                        else if (level==2)
                            leafClickListener.onLeafClick(twoList);
                    }
                }
            });

            return convertView;
        }

        /**
         * Binds one leaf: title, bottom separator, size text, then the download state looked up in
         * the activity's records.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;

            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_three, null);
                childHolder = new ChildHolder();

                childHolder.line = convertView.findViewById(R.id.point_line);
                childHolder.title = (TextView) convertView.findViewById(R.id.point_title);
                childHolder.size = (TextView) convertView.findViewById(R.id.void_size);
                childHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.void_down_image);
                childHolder.stateText = (TextView) convertView.findViewById(R.id.down_state);

                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            // Resets the row to the not-yet-downloaded look first, because a recycled row may
            // still show another leaf's state, and the bind methods below change it only when a
            // matching record is found.
            childHolder.downloadIcon.setVisibility(View.VISIBLE);
            childHolder.stateText.setVisibility(View.GONE);

            final ClassListBaen.FstBean.SndBean.TrdBean trdBean;
            final LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean;

            if (level==1){  //  标签
                trdBean = (ClassListBaen.FstBean.SndBean.TrdBean) getChild(groupPosition, childPosition);
                twolistBean = null;
                childHolder.title.setText(trdBean.getName());
                // Hides the separator under the last leaf. With 3 leaves, positions 0 and 1 show
                // it and position 2 hides it.
                if (childPosition == oneLevelList.get(groupPosition).getTrd().size() - 1) {
                    childHolder.line.setVisibility(View.GONE);
                } else {
                    childHolder.line.setVisibility(View.VISIBLE);
                }

                // A size of "0" is shown as blank text. equals is called on the size string
                // itself, so that value must be non-null.
                childHolder.size.setText(trdBean.getKejian_size().equals("0") ? "" : trdBean.getKejian_size());

            }else if (level==2) {       // 直播回放
                trdBean = null;
                twolistBean = (LivePlayback.ListBean.OnelistBean.TwolistBean) getChild(groupPosition, childPosition);
                childHolder.title.setText(twolistBean.getTitle());

                // Same last-leaf rule, measured against the live playback item's leaf list.
                if (childPosition == twoLevelList.get(groupPosition).getTwolist().size()-1 ) {
                    childHolder.line.setVisibility(View.GONE);
                } else {
                    childHolder.line.setVisibility(View.VISIBLE);
                }
                childHolder.size.setText(twolistBean.getVideo_size().equals("0") ? "" : twolistBean.getVideo_size());
            }else {
                trdBean = null;
                twolistBean = null;
            }

            // Picks the lookup that matches the bean type: level 1 leaves are matched by id, level
            // 2 leaves by vid.
            if (level==1)
                bindTrdState(trdBean,childHolder,level);
            else if (level==2)
                bindTwolistState(twolistBean,childHolder);

            return convertView;
        }

        /**
         * Scans every record in activity.pdfFinished and compares its urlid with the leaf's id
         * using TextUtils.equals, which also treats two nulls as equal. When several records
         * match, the last one decides how the row looks.
         */
        private void bindTrdState(ClassListBaen.FstBean.SndBean.TrdBean trdBean, ChildHolder childHolder, int level) {
            
            for (int i = 0; i < activity.pdfFinished.size(); i++) {
                if (TextUtils.equals(activity.pdfFinished.get(i).getUrlid(), trdBean.getId())) {
                    DownloadState state = activity.pdfFinished.get(i).getState();
                    // STARTED, ERROR, WAITING and STOPPED all show the in-progress text, FINISHED
                    // shows the done text, and any other state brings the download icon back.
                    switch (state) {
                        case STARTED:
                            childHolder.downloadIcon.setVisibility(View.GONE);
                            childHolder.stateText.setVisibility(View.VISIBLE);
                            childHolder.stateText.setText("离线中");
                            break;
                        case FINISHED:
                            childHolder.downloadIcon.setVisibility(View.GONE);
                            childHolder.stateText.setVisibility(View.VISIBLE);
                            childHolder.stateText.setText("已离线");
                            break;
                        case ERROR:
                            childHolder.downloadIcon.setVisibility(View.GONE);
                            childHolder.stateText.setVisibility(View.VISIBLE);
                            childHolder.stateText.setText("离线中");
                            break;
                        case WAITING:
                            childHolder.downloadIcon.setVisibility(View.GONE);
                            childHolder.stateText.setVisibility(View.VISIBLE);
                            childHolder.stateText.setText("离线中");
                            break;
                        case STOPPED:
                            childHolder.downloadIcon.setVisibility(View.GONE);
                            childHolder.stateText.setVisibility(View.VISIBLE);
                            childHolder.stateText.setText("离线中");
                            break;
                        default:
                            childHolder.downloadIcon.setVisibility(View.VISIBLE);
                            childHolder.stateText.setVisibility(View.GONE);
                            childHolder.stateText.setText("");
                            break;
                    }
                }
                
            }
        }

        /**
         * Uses the same state-to-view mapping as bindTrdState, but matches records against the
         * leaf's vid instead of an id.
         */
        private void bindTwolistState(LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean, ChildHolder childHolder) {
            for (int i = 0; i < activity.pdfFinished.size(); i++) {
                if (TextUtils.equals(activity.pdfFinished.get(i).getUrlid(), twolistBean.getVid())) {
                    DownloadState state = activity.pdfFinished.get(i).getState();
                    switch (state) {
                        case STARTED:
                            childHolder.downloadIcon.setVisibility(View.GONE);
                            childHolder.stateText.setVisibility(View.VISIBLE);
                            childHolder.stateText.setText("离线中");
                            break;
                        case FINISHED:
                            childHolder.downloadIcon.setVisibility(View.GONE);
                            childHolder.stateText.setVisibility(View.VISIBLE);
                            childHolder.stateText.setText("已离线");
                            break;
                        case ERROR:
                            childHolder.downloadIcon.setVisibility(View.GONE);
                            childHolder.stateText.setVisibility(View.VISIBLE);
                            childHolder.stateText.setText("离线中");
                            break;
                        case WAITING:
                            childHolder.downloadIcon.setVisibility(View.GONE);
                            childHolder.stateText.setVisibility(View.VISIBLE);
                            childHolder.stateText.setText("离线中");
                            break;
                        case STOPPED:
                            childHolder.downloadIcon.setVisibility(View.GONE);
                            childHolder.stateText.setVisibility(View.VISIBLE);
                            childHolder.stateText.setText("离线中");
                            break;
                        default:
                            childHolder.downloadIcon.setVisibility(View.VISIBLE);
                            childHolder.stateText.setVisibility(View.GONE);
                            childHolder.stateText.setText("");
                            break;
                    }
                }
            }
        }



        /**
         * Leaves must be selectable for taps to reach the OnChildClickListener set in the outer
         * getChildView.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         *  标签级 分组项 与 课件 讲座级 子项 的 Holder
         */
        class SubGroupHolder {
            /**
             * The expand arrow and the download icon of a nested header row.
             */
            private ImageView expandIcon,downloadIcon;    // 打开||关闭 &&  下载
            private TextView title;       // 目录 Tittle
            /**
             * The separator shown only while the header is expanded.
             */
            private View line;           // 下划线
        }

        /**
         * Cached views for one leaf row. stateText takes the place of downloadIcon once a download
         * record matches the leaf.
         */
        class ChildHolder {
            private TextView title;        // 课程名
            private TextView size;       // 课程大小
            private ImageView downloadIcon;      // 下载图标
            private TextView stateText;       // 已经下载 ？
            private View line;           // 下划线
        }
    }

    /*二级目录的下载点击事件  把数据源交给外界处理*/
    private LeafClickListener leafClickListener;

    /**
     * Every nested header reads this outer field at tap time, so one receiver serves all
     * second-tier download taps.
     */
    public void setLeafClickListener(LeafClickListener leafClickListener) {
        this.leafClickListener = leafClickListener;
    }

    /**
     * Has one overload per level; each nested header calls the overload that matches its bean
     * type.
     */
    public interface LeafClickListener {
        void onLeafClick(ClassListBaen.FstBean.SndBean sndBean);
        void onLeafClick(LivePlayback.ListBean.OnelistBean one);
    }

    /**
     * 两级父本
     */
    class GroupHolder {
        /**
         * Views for a top-tier row, filled in once when the row is inflated and then reused.
         */
        private ImageView expandIcon, downloadIcon;
        private TextView title;
    }

    /*Group的点击事件  把数据源交给外界处理*/
    public interface GroupClickListener {
        /**
         * Has one overload per level, so the receiver gets the typed top-tier bean rather than a
         * position.
         */
        void onGroupClick(ClassListBaen.FstBean FstBean);
        void onGroupClick(LivePlayback.ListBean ListBean);
    }

    /** * 创建一个ExpandableListView（listview里面的又一个listview） * @return 新的ExpandableListView */
    public ExpandableListView createExpandableListView() {

        // Creates a new view on each call, sized to a single header row. The list's own group
        // indicator is removed because the row layouts draw their own arrow, and the divider
        // height is set to 0.
        ExpandableListView expandableListView = new ExpandableListView(activity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(R.dimen.dimen_55_dip));               // 高度自定义

        expandableListView.setLayoutParams(params);
        expandableListView.setDividerHeight(0);
        expandableListView.setGroupIndicator(null); // 去掉默认带的箭头
        return expandableListView;
    }

    /*
    * 点击内层View里的ExpandableListView里的childView的监听器
    * */
    private ChildClickListener childClickListener;

    /**
     * Optional receiver for leaf taps. Nested lists check it at tap time.
     */
    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface ChildClickListener {
        /**
         * groupPosition and childPosition are positions in the outer adapter, naming a second-tier
         * item; childPos is the leaf index inside that item.
         */
        void onChildClick4(int groupPosition, int childPosition, int childPos);
    }
}
