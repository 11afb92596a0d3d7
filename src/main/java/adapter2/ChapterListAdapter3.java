/*
 * Adapts one of two course outlines to a three-level ExpandableListView: a recorded-course tree
 * read from a ClassListBaen when mode is 1, or a live-playback tree read from a LivePlayback when
 * mode is 2. The outer adapter renders first-level rows itself. It renders each of their children
 * as a new single-group ExpandableListView driven by the inner ChildListAdapter, which shows the
 * second-level row and its leaves. Each leaf row is matched by id against download lists held on
 * the SelectCourseListActivity, and the match sets the row's download icon and state text.
 * Download-icon taps and leaf clicks go to optional listener interfaces, and expansion of each
 * nested list is remembered in the bean's check flag.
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
import com.prisavan.bean.ClassListBaen.FstBean;
import com.prisavan.bean.LivePlayback;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.activity.SelectCourseListActivity;

import java.util.ArrayList;

/**
 * Every adapter method branches on mode, so the mode passed to the constructor must match the data
 * object that constructor stores. For any other mode value the counts are 0 and the getters return
 * null.
 */
public class ChapterListAdapter3 extends BaseExpandableListAdapter {

    /**
     * Chooses which data source the whole adapter, including each nested ChildListAdapter, reads:
     * 1 uses classList, 2 uses livePlayback. Both constructors overwrite the default.
     */
    private int mode = 1;
    /**
     * Used to inflate rows, to resolve the row-height dimension and to read the videoSource,
     * cachedVideos and baijiayunFinished state consulted for leaf rows.
     */
    private SelectCourseListActivity activity;
    /**
     * Set only by the first constructor; with the second constructor it stays null.
     */
    private ClassListBaen classList;
    /**
     * Receives outer group index, outer child index and leaf index when a leaf row inside a nested
     * list is clicked; may be null, in which case clicks are ignored.
     */
    private OnChildSelectListener childSelectListener;
    /**
     * Notified with the first-level bean when its download icon is tapped; null means taps do
     * nothing.
     */
    private OnGroupSelectListener groupSelectListener;
    /**
     * Read by the inner ChildListAdapter when a second-level download icon is tapped; null means
     * taps do nothing.
     */
    private OnLeafSelectListener leafSelectListener;
    /**
     * Set only by the second constructor; with the first constructor it stays null.
     */
    private LivePlayback livePlayback;

    /**
     * 录播课
     */
    public ChapterListAdapter3(SelectCourseListActivity activity, ClassListBaen classList, int mode) {
        // Only classList is stored here, so callers are expected to pass mode 1.
        this.activity = activity;
        this.classList = classList;
        this.mode = mode;
    }

    /**
     * 直播课
     */
    public ChapterListAdapter3(SelectCourseListActivity activity, LivePlayback livePlayback, int mode) {
        // Only livePlayback is stored here, so callers are expected to pass mode 2.
        this.activity = activity;
        this.livePlayback = livePlayback;
        this.mode = mode;
    }

    @Override
    public int getGroupCount() {
        // A null data object yields 0 groups, which keeps the list from calling the per-group
        // methods below, since those read the data without a null check.
        int size = 0;
        if (mode == 1) {
            if (classList != null) {
                size = classList.getFst().size();
            }
        } else if (mode == 2) {
            if (livePlayback != null) {
                size = livePlayback.getList().size();
            }
        }
        return size;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose second-level list is null reports 0 children instead of throwing. Reaching
        // this method already implies getGroupCount found the data object non-null.
        int size = 0;
        if (mode == 1) {
            if (classList.getFst().get(groupPosition).getSnd() != null) {
                size = classList.getFst().get(groupPosition).getSnd().size();
            }
        } else if (mode == 2) {
            if (livePlayback.getList().get(groupPosition).getOnelist() != null) {
                size = livePlayback.getList().get(groupPosition).getOnelist().size();
            }
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns a FstBean in mode 1 or a LivePlayback.ListBean in mode 2; getGroupView casts to
        // the matching type.
        Object groupObject = null;
        if (mode == 1) {
            groupObject = classList.getFst().get(groupPosition);
        } else if (mode == 2) {
            groupObject = livePlayback.getList().get(groupPosition);
        }
        return groupObject;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object groupObject = null;
        if (mode == 1) {
            // Returns a FstBean.SndBean in mode 1 or a OnelistBean in mode 2, which getChildView
            // wraps into the nested adapter.
            groupObject = classList.getFst().get(groupPosition).getSnd().get(childPosition);
        } else if (mode == 2) {
            groupObject = livePlayback.getList().get(groupPosition).getOnelist().get(childPosition);
        }
        return groupObject;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change whenever the data shifts, which agrees with
        // hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child position is used, so children at the same index in different groups share
        // an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 1. 声明一个一级目录实体类
        FstBean groupEntity = null;
        LivePlayback.ListBean listBean = null;
        GroupViewHolder groupHolder;
        // 2. 创建视图和ViewHolder
        if (convertView == null) {
            // Views are inflated only when the list offers no recycled view; recycled views keep
            // their holder in the tag.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_one, null);
            groupHolder = new GroupViewHolder();
            groupHolder.expandIcon = convertView.findViewById(R.id.chapter_expaland);
            groupHolder.downloadIcon = convertView.findViewById(R.id.chapter_down_image);
            // The title id comes from another package's generated R class, so it must resolve to
            // the title view inside item_chapter_down_one.
            groupHolder.titleView = convertView.findViewById(cn.udesk.R.id.title);
            // Storing the holder avoids repeating findViewById when this view is recycled for
            // another group.
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // 3. 给视图空间赋值
        if (mode == 1) {
            groupEntity = (FstBean) getGroup(groupPosition);

            groupHolder.titleView.setText(groupEntity.getName());
            // A group flagged as fully downloaded hides its download icon. Both branches set
            // visibility explicitly because a recycled view may carry the other state.
            if (groupEntity.isIsdownall()) {
                groupHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                groupHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (mode == 2) {
            listBean = (LivePlayback.ListBean) getGroup(groupPosition);
            groupHolder.titleView.setText(listBean.getOne());
            if (listBean.isIsdownall()) {
                groupHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                groupHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }

        // 4. 给改变视图的UI
        if (isExpanded) {
            // The arrow image is chosen from the isExpanded flag the list passes in, so it follows
            // expansion without extra state.
            groupHolder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
        } else {
            groupHolder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
        }
        // 需要定义成final
        final FstBean fstGroup = groupEntity;
        final LivePlayback.ListBean listBean2 = listBean;
        // The click listener is replaced on every bind, so a recycled row never reports the group
        // it showed before.
        groupHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupSelectListener != null) {
                    if (mode == 1) {
                        // The static type of the captured variable selects which onGroupSelected
                        // overload runs, FstBean in mode 1 and ListBean in mode 2.
                        groupSelectListener.onGroupSelected(fstGroup);
                    } else if (mode == 2) {
                        groupSelectListener.onGroupSelected(listBean2);
                    }
                }
            }
        });
        return convertView;

    }

    public void setOnGroupSelectListener(OnGroupSelectListener selectListener) {
        this.groupSelectListener = selectListener;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 1. 声明一个二级目录实体类
        final ExpandableListView expandableListView = createExpandableList();
        ArrayList<FstBean.SndBean> classList = null;
        FstBean.SndBean snd = null;
        LivePlayback.ListBean.OnelistBean onelistBean = null;
        ChildListAdapter childListAdapter = null;
        if (mode == 1) {
            // Wrapping the single SndBean in a one-element list gives the nested adapter exactly
            // one group, at index 0, whose children are that bean's leaves.
            classList = new ArrayList<FstBean.SndBean>();
            snd = (FstBean.SndBean) getChild(groupPosition, childPosition);
            classList.add(snd);
            childListAdapter = new ChildListAdapter(classList, mode);
        } else if (mode == 2) {
            onelistBean = (LivePlayback.ListBean.OnelistBean) getChild(groupPosition, childPosition);
            ArrayList<LivePlayback.ListBean.OnelistBean> liveBean = new ArrayList<>();
            liveBean.add(onelistBean);
            // The one-argument constructor stores the live list; the nested adapter still picks
            // its branch from the outer mode field.
            childListAdapter = new ChildListAdapter(liveBean);
        }

        expandableListView.setAdapter(childListAdapter);
        // Leaf clicks in the nested list are reported with the outer positions captured from this
        // call. innerGroupPosition is always 0 because the nested list has one group, so only
        // innerChildPosition is passed on.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int innerGroupPosition, int innerChildPosition, long id) {
                if (childSelectListener != null) {
                    childSelectListener.onChildSelected(groupPosition, childPosition, innerChildPosition);
                }
                // Returning false leaves the click unconsumed, so the nested list's default click
                // handling still runs.
                return false;
            }
        });

        final FstBean.SndBean sndBean = snd;
        final LivePlayback.ListBean.OnelistBean oneBean = onelistBean;
        // The nested list has a fixed height, so on expand it is resized to one header row plus
        // one row per leaf, each the dimen_55_dip height cast to int. For example, 3 leaves and a
        // dimension of 110 pixels give (3 + 1) × 110 = 440 pixels.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                if (mode == 1) {
                    ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            (sndBean.getTrd().size() + 1) * ((int) activity.getResources().getDimension(R.dimen.dimen_55_dip)));
                    expandableListView.setLayoutParams(layoutParams);

                    // Recording expansion on the bean lets the next getChildView call restore it,
                    // because that call builds a new nested list that starts collapsed.
                    sndBean.setCheck(true);
                } else if (mode == 2) {
                    ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            (oneBean.getTwolist().size() + 1) * ((int) activity.getResources().getDimension(R.dimen.dimen_55_dip)));
                    expandableListView.setLayoutParams(layoutParams);
                    oneBean.setCheck(true);
                }
            }
        });
        // Collapsing shrinks the nested list back to a single header row and clears the bean's
        // check flag so the collapse is also remembered.
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.dimen_55_dip));
                expandableListView.setLayoutParams(layoutParams);
                if (mode == 1) {
                    sndBean.setCheck(false);
                } else if (mode == 2) {
                    oneBean.setCheck(false);
                }
            }
        });

        // The stored check flag is replayed only after both listeners are attached, so restoring
        // the state also applies the matching height.
        if (mode == 1) {
            if (sndBean.isCheck()) {
                expandableListView.expandGroup(0);
            } else {
                expandableListView.collapseGroup(0);
            }
        } else if (mode == 2) {
            if (oneBean.isCheck()) {
                expandableListView.expandGroup(0);
            } else {
                expandableListView.collapseGroup(0);
            }
        }
        return expandableListView;
    }

    /**
     * Starts every nested list one row tall, with no dividers and no built-in group indicator,
     * since the second-level layout draws its own expand icon.
     */
    public ExpandableListView createExpandableList() {
        ExpandableListView expandableListView = new ExpandableListView(activity);
        ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(R.dimen.dimen_55_dip));
        expandableListView.setLayoutParams(layoutParams);
        expandableListView.setDividerHeight(0);
        expandableListView.setGroupIndicator(null);
        return expandableListView;
    }

    /**
     * Replaces any earlier listener; pass null to stop leaf-click callbacks.
     */
    public void setOnChildSelectListener(OnChildSelectListener selectListener) {
        this.childSelectListener = selectListener;
    }

    /**
     * The inner adapters read this field when a download icon is tapped, so setting it later still
     * affects rows already built.
     */
    public void setOnLeafSelectListener(OnLeafSelectListener selectListener) {
        this.leafSelectListener = selectListener;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true keeps the nested lists enabled as children of the outer list.
        return true;
    }

    /**
     * Caches the three views of a first-level row so recycled rows skip lookups.
     */
    class GroupViewHolder {
        private ImageView downloadIcon;
        private ImageView expandIcon;
        private TextView  titleView;
    }

    /**
     * 章的子列表
     */
    public class ChildListAdapter extends BaseExpandableListAdapter {
        private ArrayList<FstBean.SndBean>         classItems;
        private ArrayList<LivePlayback.ListBean.OnelistBean> liveItems;

        /**
         * The mode argument is not stored; all branching reads the outer field.
         */
        public ChildListAdapter(ArrayList<FstBean.SndBean> items, int mode) {
            this.classItems = items;

        }

        public ChildListAdapter(ArrayList<LivePlayback.ListBean.OnelistBean> items) {
            this.liveItems = items;

        }

        @Override
        public int getGroupCount() {
            // With the one-element list built in getChildView this returns 1 in either mode.
            int size = 0;
            if (mode == 1) {
                if (classItems != null) {
                    size = classItems.size();
                }
            } else if (mode == 2) {
                if (liveItems != null) {
                    size = liveItems.size();
                }
            }
            return size;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A second-level bean whose leaf list is null shows no leaves.
            int size = 0;
            if (mode == 1) {
                if (classItems.get(groupPosition).getTrd() != null) {
                    size = classItems.get(groupPosition).getTrd().size();
                }
            } else if (mode == 2) {
                if (liveItems.get(groupPosition).getTwolist() != null) {
                    size = liveItems.get(groupPosition).getTwolist().size();
                }
            }
            return size;
        }

        @Override
        public Object getGroup(int groupPosition) {
            Object groupObject = null;
            if (mode == 1) {
                groupObject = classItems.get(groupPosition);
            } else if (mode == 2) {
                groupObject = liveItems.get(groupPosition);
            }
            return groupObject;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object groupObject = null;
            if (mode == 1) {
                groupObject = classItems.get(groupPosition).getTrd().get(childPosition);
            } else if (mode == 2) {
                groupObject = liveItems.get(groupPosition).getTwolist().get(childPosition);
            }
            return groupObject;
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
            // 1. 声明一个一级目录实体类
            com.prisavan.bean.ClassListBaen.FstBean.SndBean snd = null;
            com.prisavan.bean.LivePlayback.ListBean.OnelistBean one = null;
            SecondGroupViewHolder groupHolder;

            // 2. 创建视图和ViewHolder
            if (convertView == null) {
                // Second-level header rows use item_chapter_down_two and keep a
                // SecondGroupViewHolder in their tag.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_two, null);
                groupHolder = new SecondGroupViewHolder();
                groupHolder.downloadIcon = convertView.findViewById(R.id.knob_down_image);
                groupHolder.expandIcon = convertView.findViewById(R.id.konb_expland);
                groupHolder.titleView = convertView.findViewById(R.id.knobtitle);
                // The divider under the header is shown only while the leaves are expanded below
                // it.
                groupHolder.dividerLine = convertView.findViewById(R.id.knob_line);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (SecondGroupViewHolder) convertView.getTag();
            }
            // 3. 给视图空间赋值
            if (mode == 1) {
                snd = (FstBean.SndBean) getGroup(groupPosition);

                groupHolder.titleView.setText(snd.getName());
                // Fully downloaded second-level items hide their download icon; both branches are
                // set because the view may be recycled.
                if (snd.isIsdownall()) {
                    groupHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    groupHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
            } else if (mode == 2) {

                one = (com.prisavan.bean.LivePlayback.ListBean.OnelistBean) getGroup(groupPosition);
                groupHolder.titleView.setText(one.getTwo());
                if (one.isIsdownall()) {
                    groupHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    groupHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }

            // 4. 给改变视图的UI
            if (isExpanded) {
                // The divider and the arrow image both follow the isExpanded flag passed in by the
                // nested list.
                groupHolder.dividerLine.setVisibility(View.VISIBLE);
                groupHolder.expandIcon.setImageResource(R.mipmap.siecondaryconn);
            } else {
                groupHolder.dividerLine.setVisibility(View.GONE);
                groupHolder.expandIcon.setImageResource(R.mipmap.siecondaryconj);
            }
            // 需要定义成final
            final FstBean.SndBean sndBean = snd;
            final com.prisavan.bean.LivePlayback.ListBean.OnelistBean oneBean = one;
            // The tap is reported through the OnLeafSelectListener overload that matches the
            // captured bean's static type; nothing happens while no listener is set.
            groupHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leafSelectListener != null) {
                        if (mode == 1) {
                            leafSelectListener.onLeafSelected(sndBean);
                        } else if (mode == 2) {
                            leafSelectListener.onLeafSelected(oneBean);
                        }

                    }
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder childHolder;
            // 2. 创建视图和ViewHolder
            if (convertView == null) {
                // Leaf rows use item_chapter_down_three and cache five views in a ChildViewHolder.
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_three, null);
                childHolder = new ChildViewHolder();
                childHolder.dividerLine = convertView.findViewById(R.id.point_line);
                childHolder.titleView = convertView.findViewById(R.id.point_title);
                childHolder.sizeView = convertView.findViewById(R.id.void_size);
                childHolder.downloadIcon = convertView.findViewById(R.id.void_down_image);
                childHolder.stateView = convertView.findViewById(R.id.down_state);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildViewHolder) convertView.getTag();
            }
            // The defaults are reset before the state lookup because the lookup only changes the
            // row when it finds a matching download entry.
            childHolder.downloadIcon.setVisibility(View.VISIBLE);
            childHolder.stateView.setVisibility(View.GONE);
            // 3. 给视图空间渲染UI
            if (mode == 1) {
                FstBean.SndBean.TrdBean classDataEntrty = (FstBean.SndBean.TrdBean) getChild(groupPosition, childPosition);
                childHolder.titleView.setText(classDataEntrty.getName());
                // The last leaf of the group hides its divider. For a group with 4 leaves, only
                // childPosition 3 hides it.
                if (childPosition == classItems.get(groupPosition).getTrd().size() - 1) {
                    childHolder.dividerLine.setVisibility(View.GONE);
                } else {
                    childHolder.dividerLine.setVisibility(View.VISIBLE);
                }
                // A size string of exactly "0" is shown as empty text; any other value is shown as
                // given.
                childHolder.sizeView.setText(classDataEntrty.getVideo_size().equals("0") ? "" : classDataEntrty.getVideo_size());

                // Leaves are matched by getId against the activity's download lists to set their
                // icon and state text.
                updateCourseDownloadState(classDataEntrty, childHolder,mode);
            } else if (mode == 2) {
                com.prisavan.bean.LivePlayback.ListBean.OnelistBean.TwolistBean livePlaybackDataEntrty = (LivePlayback.ListBean.OnelistBean.TwolistBean) getChild(groupPosition, childPosition);
                childHolder.titleView.setText(livePlaybackDataEntrty.getTitle());
                if (childPosition == liveItems.get(groupPosition).getTwolist().size() - 1) {
                    childHolder.dividerLine.setVisibility(View.GONE);
                } else {
                    childHolder.dividerLine.setVisibility(View.VISIBLE);
                }
                // Live leaves format the size the same way as course leaves, then are matched by
                // getVid instead of getId.
                childHolder.sizeView.setText(livePlaybackDataEntrty.getVideo_size().equals("0") ? "" : livePlaybackDataEntrty.getVideo_size());
                updateLiveDownloadState(livePlaybackDataEntrty, childHolder);
            }
            return convertView;
        }

        /* 更新录播下载队列信息*/
        private void updateCourseDownloadState(FstBean.SndBean.TrdBean classDataEntrty, ChildViewHolder holder, int type) {
            // The source flag on the activity selects which list is scanned and whether states are
            // compared as integers or as DownloadState values.
            if (activity.videoSource ==3){
                // Every entry is checked without breaking, so if several entries share the id, the
                // last one decides the row.
                for (int i = 0; i < activity.baijiayunFinished.size(); i++) {
                    if (TextUtils.equals(activity.baijiayunFinished.get(i).getTvid(), classDataEntrty.getId())) {
                        switch (activity.baijiayunFinished.get(i).getState()) {
                            case 0:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            case 1:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            // State 2 is the only integer state that shows the same text as
                            // FINISHED in the other branch. States 0, 1, 3, 4 and 5 show the
                            // in-progress text.
                            case 2:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("已离线");
                                break;
                            case 3:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            case 4:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            case 5:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            // An unknown state restores the download icon and hides the state
                            // text, the same as no match.
                            default:
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.stateView.setVisibility(View.GONE);
                                holder.stateView.setText("");
                                break;
                        }
                    }
                }
            }else {
                // In this branch entries are matched by getUrlid and states are compared as
                // DownloadState enum constants.
                for (int i = 0; i < activity.cachedVideos.size(); i++) {
                    if (TextUtils.equals(activity.cachedVideos.get(i).getUrlid(), classDataEntrty.getId())) {
                        DownloadState state = activity.cachedVideos.get(i).getState();
                        switch (state) {
                            case WAITING://视频等待队列
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            case STARTED://视频下载中
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            // Only FINISHED shows the done text. WAITING, STARTED, ERROR and
                            // STOPPED all show the in-progress text and hide the download icon.
                            case FINISHED://视频下载完成
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("已离线");
                                break;
                            case ERROR://视频下载错误
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            case STOPPED://视频暂停下载
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            // Any other DownloadState value brings back the download icon, letting
                            // the leaf be queued again.
                            default:
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.stateView.setVisibility(View.GONE);
                                holder.stateView.setText("");
                                break;
                        }
                    }
                }
            }

        }

        /*更新直播下载队列信息*/
        private void updateLiveDownloadState(LivePlayback.ListBean.OnelistBean.TwolistBean livePlaybackDataEntrty, ChildViewHolder holder) {
            // This mirrors updateCourseDownloadState but matches on getVid and has no case 5, so
            // an integer state of 5 falls to the default and shows the download icon.
            if (activity.videoSource == 3) {
                for (int i = 0; i < activity.baijiayunFinished.size(); i++) {
                    if (TextUtils.equals(activity.baijiayunFinished.get(i).getTvid(), livePlaybackDataEntrty.getVid())) {
                        switch (activity.baijiayunFinished.get(i).getState()) {
                            case 0:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            case 1:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            // As in the course branch, state 2 is the only integer state that
                            // shows the done text.
                            case 2:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("已离线");
                                break;
                            case 3:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            case 4:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            // An unmatched integer state, including 5, resets the row to show the
                            // download icon.
                            default:
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.stateView.setVisibility(View.GONE);
                                holder.stateView.setText("");
                                break;
                        }
                    }
                }
            } else {
                // The DownloadState branch matches on getUrlid and, case for case, is the same as
                // in updateCourseDownloadState.
                for (int i = 0; i < activity.cachedVideos.size(); i++) {
                    if (TextUtils.equals(activity.cachedVideos.get(i).getUrlid(), livePlaybackDataEntrty.getVid())) {
                        DownloadState state = activity.cachedVideos.get(i).getState();
                        switch (state) {
                            case WAITING://视频等待队列
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            case STARTED://视频下载中
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            // Only FINISHED shows the done text; the other listed states show the
                            // in-progress text.
                            case FINISHED://视频下载完成
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("已离线");
                                break;
                            case ERROR://视频下载错误
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            case STOPPED://视频暂停下载
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                holder.stateView.setText("离线中");
                                break;
                            // Any other state shows the download icon again and clears the state
                            // text.
                            default:
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.stateView.setVisibility(View.GONE);
                                holder.stateView.setText("");
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the four views of a second-level row, including the divider toggled by expansion.
         */
        class SecondGroupViewHolder {
            private ImageView downloadIcon;
            private ImageView expandIcon;
            private TextView  titleView;
            private View      dividerLine;
        }

        /**
         * Caches the five views of a leaf row; downloadIcon and stateView are toggled as a pair by
         * the download-state methods.
         */
        class ChildViewHolder {
            private TextView  titleView;
            private TextView  sizeView;
            private TextView  stateView;
            private ImageView downloadIcon;
            private View      dividerLine;
        }
    }

    public interface OnChildSelectListener {
        /**
         * groupId and childId are the outer adapter's positions; selectedId is the leaf's index
         * inside that second-level item.
         */
        public void onChildSelected(int groupId, int childId, int selectedId);
    }

    public interface OnLeafSelectListener {
        /**
         * Called with the second-level live bean when its download icon is tapped in mode 2.
         */
        public void onLeafSelected(com.prisavan.bean.LivePlayback.ListBean.OnelistBean bean);

        /**
         * Called with the second-level course bean when its download icon is tapped in mode 1.
         */
        public void onLeafSelected(FstBean.SndBean sndBean);
    }

    /**
     * 创建Group的被点击监听器
     */
    public interface OnGroupSelectListener {
        /**
         * Called from a first-level download-icon tap in mode 1 with the FstBean; the ListBean
         * overload below serves mode 2.
         */
        public void onGroupSelected(FstBean fbean);

        public void onGroupSelected(LivePlayback.ListBean one);


    }
}
