/*
 * Adapts a chapter → section → lesson tree for a download screen into a two-level expandable list
 * whose child rows are themselves one-group ExpandableListViews. The outer adapter shows chapters
 * as groups and sections as children. For each section, getChildView builds a new inner list
 * backed by a SectionListAdapter that holds only that section, and the section's lessons become
 * that list's children. Whether an inner list is expanded is stored on the section bean through
 * setChechk, so a rebuilt row can restore it. Taps on chapter and section download icons, and on
 * lesson rows, go to three listeners the caller registers, and each lesson row's status is looked
 * up in the activity's download lists.
 */
package adapter2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.ChaptersAndLessons.ListBean;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开的列表适配器
 */

public class ChapterListAdapter extends BaseExpandableListAdapter {
    /**
     * Host activity, used to inflate layouts and read dimensions, and read in bindState for its
     * videoSource value and download lists.
     */
    private ChapterClassDowloadActivity activity;
    /**
     * Receives the chapter whose download icon was tapped; while null, those taps are ignored.
     */
    private OnGroupClickListener groupClickListener;
    /**
     * Set through setOnLessonClickListener and fired from the inner SectionListAdapter when a
     * section's download icon is tapped.
     */
    private OnLessonClickListener lessonClickListener;
    /**
     * Receives chapter, section and lesson indices for a tapped lesson row; a null callback drops
     * the tap.
     */
    private OnChildClickListener childClickCallback;
    /**
     * Chapter beans taken from the constructor argument; null when no data was given, which
     * getGroupCount reports as zero groups.
     */
    private List<ListBean> chapters;
    private SharedPreferences preferences;
    /**
     * Replaced by a new popup on each lesson row bind; shown at most once while
     * ClassFragment.isFirstIn is set.
     */
    private ClassFragment.ChapterPopupWindow tipPopup;

    /**
     * Keeps the ChaptersAndLessons list by reference; a null argument leaves the adapter with no
     * groups.
     */
    public ChapterListAdapter(ChapterClassDowloadActivity activity,
                              ChaptersAndLessons chaptersAndLessons) {
        super();
        this.activity = activity;
        if (chaptersAndLessons != null) {
            chapters = chaptersAndLessons.getList();
        } else {
            chapters = null;
        }
    }

    @Override
    public int getGroupCount() {
        return (chapters != null) ? chapters.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter's children are its sections (getOnelist); a null section list counts as zero,
        // so the chapter shows no rows.
        return (chapters.get(groupPosition).getOnelist() != null) ? chapters.get(groupPosition).getOnelist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getChapter(groupPosition);
    }

    public ListBean getChapter(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getLesson(groupPosition, childPosition);
    }

    /**
     * Returns a section bean of a chapter; it becomes the single group of that child row's inner
     * list.
     */
    public ListBean.OnelistBean getLesson(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).getOnelist().get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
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
     * Binds a chapter row with the view holder pattern: a recycled convertView already carries its
     * ChapterViewHolder in its tag, so only new rows inflate the layout and look up their views.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChapterViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_one, null);
            holder = new ChapterViewHolder();
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.chapter_expaland);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.chapter_down_image);
            holder.titleView = (TextView) convertView.findViewById(cn.udesk.R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ChapterViewHolder) convertView.getTag();
        }
        holder.titleView.setText(this.getChapter(groupPosition).getOne());
        // The arrow switches between two mipmaps to match the expanded state the list passes in as
        // isExpanded.
        if (isExpanded) {
            holder.arrowIcon.setImageResource(R.mipmap.siecondaryconnd);
        } else {
            holder.arrowIcon.setImageResource(R.mipmap.siecondaryconjd);
        }
        // 如果该章下载完
        if (getChapter(groupPosition).isIsdownall()) {
            // The icon is removed entirely once the whole chapter is downloaded, so no
            // download-all action remains for it.
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // 下载所有材料
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            // A new listener is attached on every bind because rows are recycled; it captures this
            // call's groupPosition, so a reused row reports the chapter it shows now.
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the VdsAgent hook before the app's own handling runs.
                VdsAgent.onClick(this, v);
                if (groupClickListener != null) {
                    groupClickListener.onGroupClick(getChapter(groupPosition));
                }
            }
        });
        return convertView;
    }

    /**
     * The field is read at click time, so the handler can be registered after the list is shown.
     */
    public void setOnGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    /**
     * Ignores convertView and builds a new inner ExpandableListView on every call, so each section
     * row can expand to its lessons on its own. That is also why the expansion state is kept on
     * the section bean and not on the view.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ExpandableListView listView = createListView();
        // The inner adapter takes a list, so the single section is wrapped in one; the inner list
        // therefore always has exactly one group, at index 0.
        ArrayList<ListBean.OnelistBean> list = new ArrayList<>();
        final ListBean.OnelistBean lesson = getLesson(groupPosition, childPosition);
        list.add(lesson);
        // childAdapter is replaced on every call, so it only ever refers to the most recently
        // built section.
        childAdapter = new SectionListAdapter(list);
        listView.setAdapter(childAdapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // The framework passes the inner group index (always 0 here) as sectionPosition and
            // the tapped lesson's index as groupPosition2. The callback receives chapter, section
            // and lesson indices in that order: the third lesson of the second section of chapter
            // 0 arrives as onChildClick3(0, 1, 2).
            @Override
            @Instrumented
            public boolean onChildClick(ExpandableListView parent, View v, int sectionPosition, int groupPosition2, long id) {
                VdsAgent.onChildClick(this, parent, v, sectionPosition, groupPosition2, id);
                if (childClickCallback != null) {
                    childClickCallback.onChildClick3(groupPosition, childPosition, groupPosition2);
                }
                VdsAgent.handleClickResult(new Boolean(false));
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Sizes the inner list to hold its header plus every lesson row: a section with 4
            // lessons gets 5 × dimen_55_dip, one row for the header and four for lessons.
            @Override
            public void onGroupExpand(int groupPosition) {
                //设置listView的布局参数
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ((lesson.getTwolist().size() + 1) * (int) activity.getResources().getDimension(R.dimen.dimen_55_dip)));
                listView.setLayoutParams(params);
                // Storing the state on the bean lets the next getChildView, which builds a brand
                // new list view, restore the expansion.
                lesson.setChechk(true);
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            // Collapsing shrinks the list back to a single header-row height and clears the stored
            // flag.
            @Override
            public void onGroupCollapse(int groupPosition) {
                //设置listView的布局参数
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.dimen_55_dip));
                listView.setLayoutParams(params);
                lesson.setChechk(false);
            }
        });
        // The expand and collapse listeners are attached before this restore, so expanding group 0
        // here also runs onGroupExpand and applies the tall height.
        if (lesson.isChechk()) { //设置view是展开还是收起
            listView.expandGroup(0);
        } else {
            listView.collapseGroup(0);
        }
        return listView;
    }

    /**
     * Each inner list starts at one header-row height with no dividers, and with the default group
     * indicator hidden because the section layout draws its own arrow.
     */
    public ExpandableListView createListView() {
        ExpandableListView expandableListView = new ExpandableListView(activity);
        expandableListView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.dimen_55_dip)));
        expandableListView.setDividerHeight(0);
        expandableListView.setGroupIndicator(null);//隐藏纰漏三角的图标
        return expandableListView;
    }

    /**
     * Lets the outer list treat section rows as selectable; lesson taps themselves are handled by
     * the inner list's child click listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The callback is read at tap time, so it can be set after the adapter is attached.
     */
    public void setOnChildClickListener(OnChildClickListener childClickListener) {
        this.childClickCallback = childClickListener;
    }

    /**
     * View lookups for a chapter row, cached in the row's tag.
     */
    class ChapterViewHolder {
        private ImageView arrowIcon;
        private ImageView downloadIcon;
        private TextView titleView;
    }

    /**
     * Adapter for one inner list: its groups are sections (here always exactly one) and its
     * children are that section's lessons (getTwolist). Rows show titles, sizes, dividers and
     * download status, and a tap on the section's download icon goes to the outer adapter's
     * lessonClickListener.
     */
    public class SectionListAdapter extends BaseExpandableListAdapter {
        /**
         * The one-section list supplied by getChildView, held by reference.
         */
        private ArrayList<ListBean.OnelistBean> groups;

        public SectionListAdapter(ArrayList<ListBean.OnelistBean> groups) {
            super();
            this.groups = groups;
        }

        @Override
        public int getGroupCount() {
            return (groups != null) ? groups.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A section with a null lesson list shows no children.
            return (groups.get(groupPosition).getTwolist() != null) ? groups.get(groupPosition).getTwolist()
                    .size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getSection(groupPosition);
        }

        /**
         * Returns null only when the list is null or empty; otherwise it indexes the list
         * directly.
         */
        public ListBean.OnelistBean getSection(int groupPosition) {

            if (groups != null && groups.size() > 0) {
                return groups.get(groupPosition);
            }
            return null;
        }

        /**
         * Returns null when the section has no lessons; getChildView only calls it for positions
         * within the child count the framework obtained from getChildrenCount.
         */
        public ListBean.OnelistBean.TwolistBean getSectionLesson(
                int groupPosition, int lessonPosition) {
            if (groups.get(groupPosition).getTwolist() != null
                    && groups.get(groupPosition).getTwolist().size() > 0) {
                return groups.get(groupPosition).getTwolist()
                        .get(lessonPosition);
            }
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getSectionLesson(groupPosition, childPosition);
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
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            SectionViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_two, null);
                holder = new SectionViewHolder();
                holder.downloadIcon = (ImageView) convertView.findViewById(R.id.knob_down_image);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.konb_expland);
                holder.titleView = (TextView) convertView.findViewById(R.id.knobtitle);
                holder.lineView = convertView.findViewById(R.id.knob_line);
                convertView.setTag(holder);
            } else {
                holder = (SectionViewHolder) convertView.getTag();
            }
            holder.titleView.setText(groups.get(groupPosition).getTwo());
            // An expanded section shows the line under its header and the open arrow; a collapsed
            // one removes the line completely.
            if (isExpanded) {
                holder.lineView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.lineView, View.VISIBLE);
                holder.arrowIcon.setImageResource(R.mipmap.siecondaryconn);
            } else {
                holder.lineView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.lineView, View.GONE);
                holder.arrowIcon.setImageResource(R.mipmap.siecondaryconj);
            }
            // 如果该章下载完
            if (groups.get(groupPosition).isIsdownall()) {
                // Hidden once every lesson in the section is downloaded.
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            // 下载所有材料
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                // Rebound on each bind so the captured groupPosition matches the section shown
                // now; the tap passes the section bean to the outer lessonClickListener.
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (lessonClickListener != null) {
                        lessonClickListener.onLessonClick(groups.get(groupPosition));
                    }
                }
            });
            return convertView;
        }

        /**
         * Binds one lesson row: title, size, a divider on every row but the last, a tip popup
         * shown once, and the download status read from the activity.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_three, null);
                holder = new ChildViewHolder();
                holder.dividerLine = convertView.findViewById(R.id.point_line);
                holder.titleView = (TextView) convertView.findViewById(R.id.point_title);
                holder.sizeView = (TextView) convertView.findViewById(R.id.void_size);
                holder.downloadIcon = (ImageView) convertView.findViewById(R.id.void_down_image);
                holder.stateView = (TextView) convertView.findViewById(R.id.down_state);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.titleView.setText(getSectionLesson(groupPosition, childPosition).getTitle());
            String size = getSectionLesson(groupPosition, childPosition).getVideo_size();
            // A size of "0" is shown as empty text; any other value is shown as given.
            holder.sizeView.setText(size.equals("0") ? "" : getSectionLesson(groupPosition, childPosition).getVideo_size());
            // 默认为可下载
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // Resetting the row to its downloadable look before bindState matters because
            // bindState only changes the views when it finds a matching download record; without
            // the reset, a recycled row would keep the previous lesson's status.
            holder.stateView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.stateView, View.GONE);
            // The last lesson drops its divider: with 3 lessons, positions 0 and 1 show it and
            // position 2 hides it.
            if (childPosition == groups.get(groupPosition).getTwolist().size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.dividerLine, View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.dividerLine, View.VISIBLE);
            }
            // A new popup and preference handle are created on every lesson bind; the popup is
            // only shown when the condition below holds.
            tipPopup = new ClassFragment.ChapterPopupWindow(activity);
            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            // The popup drops below the first lesson's title only while the shared static
            // ClassFragment.isFirstIn flag is set. Clearing the flag right away means a single row
            // shows it until something sets the flag again.
            if (childPosition == 0 && ClassFragment.isFirstIn) {
                tipPopup.showAsDropDown(holder.titleView, 0, 0, 5);
                VdsAgent.showAsDropDown(tipPopup, holder.titleView, 0, 0, 5);
                ClassFragment.isFirstIn = false;
            }
            // The status comes from the activity's download lists, matched on the lesson's vid.
            bindState(getSectionLesson(groupPosition, childPosition), holder);
            return convertView;
        }

        /**
         * Scans the download list picked by activity.videoSource for entries whose id equals the
         * lesson's vid and sets the label from each match's state. With no match, the defaults set
         * in getChildView stay; with several matches, the last one wins.
         */
        private void bindState(ListBean.OnelistBean.TwolistBean twolistBean, ChildViewHolder holder) {
            // When videoSource is 3, records come from baijiayunInfoList, are matched on getTvid
            // and carry integer states; otherwise they come from videoInfoList, are matched on
            // getUrlid and carry DownloadState values.
            if (activity.videoSource == 3) {
                for (int i = 0; i < activity.baijiayunInfoList.size(); i++) {
                    if (TextUtils.equals(activity.baijiayunInfoList.get(i).getTvid(), twolistBean.getVid())) {
                        int state = activity.baijiayunInfoList.get(i).getState();
                        // States 0 through 3 all hide the download icon and show 缓存中, state 4
                        // shows 已缓存, and any other value restores the downloadable look; for
                        // example, a matching record with state 2 hides the icon and shows 缓存中.
                        switch (state) {
                            case 0:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                                holder.stateView.setText("缓存中");
                                break;
                            case 1:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                                holder.stateView.setText("缓存中");
                                break;
                            case 2:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                                holder.stateView.setText("缓存中");
                                break;
                            case 3:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                                holder.stateView.setText("缓存中");
                                break;
                            case 4:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                                holder.stateView.setText("已缓存");
                                break;
                            default:
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.stateView.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.GONE);
                                holder.stateView.setText("");
                                break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < activity.videoInfoList.size(); i++) {
                    if (TextUtils.equals(activity.videoInfoList.get(i).getUrlid(), twolistBean.getVid())) {
                        DownloadState state = activity.videoInfoList.get(i).getState();
                        // WAITING, STARTED, ERROR and STOPPED all show 缓存中 with the icon hidden,
                        // FINISHED shows 已缓存, and any other state restores the download icon.
                        switch (state) {
                            case WAITING:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                                holder.stateView.setText("缓存中");
                                break;
                            case STARTED:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                                holder.stateView.setText("缓存中");
                                break;
                            case ERROR:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                                holder.stateView.setText("缓存中");
                                break;
                            case STOPPED:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                                holder.stateView.setText("缓存中");
                                break;
                            case FINISHED:
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.stateView.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.VISIBLE);
                                holder.stateView.setText("已缓存");
                                break;
                            default:
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.stateView.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(holder.stateView, View.GONE);
                                holder.stateView.setText("");
                                break;
                        }
                    }
                }
            }
        }

        /**
         * Every lesson row is selectable, so the inner list delivers lesson taps to the child
         * click listener set in getChildView.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Cached views of a section header row.
         */
        class SectionViewHolder {
            private ImageView arrowIcon;
            private ImageView downloadIcon;
            private TextView titleView;
            private View lineView;
        }

        /**
         * Cached views of a lesson row.
         */
        class ChildViewHolder {
            private TextView titleView;
            private TextView sizeView;
            private ImageView downloadIcon;
            private TextView stateView;
            private View dividerLine;
        }
    }

    /**
     * The latest inner adapter built by getChildView.
     */
    private SectionListAdapter childAdapter;

    /**
     * Called with the chapter bean when a chapter's download-all icon is tapped.
     */
    public interface OnGroupClickListener {
        void onGroupClick(ListBean group);
    }

    /**
     * Called with the section bean when a section's download icon is tapped.
     */
    public interface OnLessonClickListener {
        void onLessonClick(ListBean.OnelistBean onelistBean);
    }


    /**
     * Called with chapter, section and lesson indices when a lesson row is tapped.
     */
    public interface OnChildClickListener {
        void onChildClick3(int groupPosition, int childPosition, int sectionPosition);
    }

    /**
     * Every SectionListAdapter this adapter builds reads this field at tap time, so one
     * registration covers all sections.
     */
    public void setOnLessonClickListener(OnLessonClickListener lessonClickListener) {
        this.lessonClickListener = lessonClickListener;
    }
}
