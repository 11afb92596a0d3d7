/*
 * Backs a three-level download picker: chapters are the outer groups, and each section of a
 * chapter is one child row. Each section row is built as its own ExpandableListView with
 * SectionExpandableAdapter, whose single group is the section and whose children are its Twolist
 * lessons. Outer group rows behave like a chapter header with a download button. Section headers
 * and lesson rows come from the inner adapter, which finds each lesson's state by matching its vid
 * against the urlid of entries in activity.pdfInfoList. Because the nested list is rebuilt on
 * every bind, its expanded state is stored on the section bean through setChechk. Its height is
 * also set by hand, to one row when collapsed or to one row per lesson plus the header when
 * expanded. Three listeners report chapter download clicks, section download clicks, and lesson
 * clicks given as chapter, section and lesson positions.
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
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;

import java.util.ArrayList;
import java.util.List;

public class OfflineLessonAdapter extends BaseExpandableListAdapter {

    private List<ChaptersAndLessons.ListBean> chapters;
    private ChapterClassDowloadActivity activity;
    private OnChapterDownloadListener groupClickListener;
    /**
     * Replaced on every getChildView, so it only refers to the nested adapter built most recently.
     */
    private SectionExpandableAdapter sectionAdapter;
    private OnSectionDownloadListener childClickListener;
    /**
     * Set here but used by the inner adapter's section header button.
     */
    private OnLessonDownloadListener sectionClickListener;

    /**
     * A null chapterAndLesson leaves chapters null, giving zero groups; the other accessors index
     * chapters without a null check.
     */
    public OfflineLessonAdapter(ChapterClassDowloadActivity activity, ChaptersAndLessons chapterAndLesson) {
        this.activity=activity;
        if(chapterAndLesson!=null){
            chapters=chapterAndLesson.getList();
        }else chapters=null;
    }

    @Override
    public int getGroupCount() {
        return chapters!=null?chapters.size():0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter with a null Onelist has no section rows.
        return chapters.get(groupPosition).getOnelist()!=null?chapters.get(groupPosition).getOnelist().size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getChapter(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getSection(groupPosition, childPosition);
    }

    public ChaptersAndLessons.ListBean getChapter(int groupPosition) {
        return chapters.get(groupPosition);
    }

    public ChaptersAndLessons.ListBean.OnelistBean getSection(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).getOnelist().get(childPosition);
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

        ChapterTreeGroupHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_one, null);
            holder = new ChapterTreeGroupHolder();
            holder.expandIcon = (ImageView) convertView.findViewById(R.id.chapter_expaland);
            holder.downloadImage = (ImageView) convertView.findViewById(R.id.chapter_down_image);
            holder.titleView = (TextView) convertView.findViewById(cn.udesk.R.id.title);
            convertView.setTag(holder);
        } else  holder = (ChapterTreeGroupHolder) convertView.getTag();


        holder.titleView.setText(getChapter(groupPosition).getOne());
        if(isExpanded){
            holder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
        }else holder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);

        // A fully downloaded chapter hides its button; the else branch re-shows it on recycled
        // rows.
        if(getChapter(groupPosition).isIsdownall()){
            holder.downloadImage.setVisibility(View.GONE);
        }else holder.downloadImage.setVisibility(View.VISIBLE);

        holder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chapter is looked up when the click happens, so the listener gets whatever
                // chapter sits at this index at that moment.
                if(groupClickListener!=null)groupClickListener.onGroupDownloadClick(getChapter(groupPosition));
            }
        });
        return convertView;
    }
    class ChapterTreeGroupHolder{
        private ImageView expandIcon,downloadImage;
        private TextView titleView;
    }
    public void setOnChapterDownloadListener(OnChapterDownloadListener groupClickListener) {
        this.groupClickListener=groupClickListener;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is ignored: every bind builds a new nested list and adapter, which is why
        // expansion is kept on the section bean rather than on the view.
        ExpandableListView expandableListView = createExpandableListView();

        // A one-element list gives the nested list exactly one group, index 0, which the expand
        // and collapse calls below rely on.
        ArrayList<ChaptersAndLessons.ListBean.OnelistBean> sections=new ArrayList<>();
        final ChaptersAndLessons.ListBean.OnelistBean section=getSection(groupPosition, childPosition);
        sections.add(section);
        sectionAdapter=new SectionExpandableAdapter(sections);
        expandableListView.setAdapter(sectionAdapter);

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int sectionPosition, int lessonPosition, long id) {
                // Reports this row's chapter and section positions together with the clicked
                // lesson index; the inner group index is always 0 and is not passed on. Returning
                // false leaves the click unconsumed.
                if(childClickListener!=null)childClickListener.onLessonDownloadClick(groupPosition,childPosition,lessonPosition);
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanded height is one dimen_55_dip row for the header plus one per lesson.
                // Example: 4 lessons give 5 rows. This needs getTwolist to be non-null.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ((section.getTwolist().size()+1)*(int)activity.getResources().getDimension(R.dimen.dimen_55_dip)));
                expandableListView.setLayoutParams(layoutParams);
                // Records the expansion on the bean so that the next rebuild of this row reopens
                // it.
                section.setChechk(true);
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Collapsing shrinks the nested list back to the header row alone and clears the
                // stored flag.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)activity.getResources().getDimension(R.dimen.dimen_55_dip));
                expandableListView.setLayoutParams(layoutParams);
                section.setChechk(false);
            }
        });
        // Must follow the listener setup above: expandGroup and collapseGroup call those
        // listeners, which set the height that matches the stored state.
        if(section.isChechk()){
            expandableListView.expandGroup(0);
        }else expandableListView.collapseGroup(0);
        return expandableListView;
    }

    /**
     * Creates a nested list one dimen_55_dip row high, with no dividers and no built-in group
     * indicator, since the section header draws its own expand icon.
     */
    public ExpandableListView createExpandableListView(){
        ExpandableListView expandableListView=new ExpandableListView(activity);
        // AbsListView.LayoutParams is used because this view is returned as a row of the outer
        // list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)activity.getResources().getDimension(R.dimen.dimen_55_dip));
        expandableListView.setLayoutParams(layoutParams);
        expandableListView.setDividerHeight(0);
        expandableListView.setGroupIndicator(null);
        return expandableListView;
    }
    public void setOnSectionDownloadListener(OnSectionDownloadListener childClickListener) {
        this.childClickListener=childClickListener;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnLessonDownloadListener(OnLessonDownloadListener sectionClickListener) {
        this.sectionClickListener=sectionClickListener;
    }

    /**
     * Receives the section whose header download button was tapped.
     */
    public interface OnLessonDownloadListener {
        void onSectionDownloadClick(ChaptersAndLessons.ListBean.OnelistBean onelistBean);
    }
    /**
     * Receives the chapter whose download button was tapped.
     */
    public interface OnChapterDownloadListener {
        void onGroupDownloadClick(ChaptersAndLessons.ListBean chapterAndLessonList);
    }
    /**
     * Receives the chapter, section and lesson positions of a tapped lesson row.
     */
    public interface OnSectionDownloadListener {
        void onLessonDownloadClick(int groupPosition, int childPosition, int lessonPosition);
    }



    /**
     * Non-static inner class, so it can reach the outer adapter's activity and
     * sectionClickListener; here it is always given a one-section list.
     */
    public class SectionExpandableAdapter extends BaseExpandableListAdapter {
        private ArrayList<ChaptersAndLessons.ListBean.OnelistBean> sections;

        public SectionExpandableAdapter(ArrayList<ChaptersAndLessons.ListBean.OnelistBean> sections) {
            this.sections=sections;
        }

        @Override
        public int getGroupCount() {
            return sections!=null?sections.size():0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A section with a null Twolist shows no lesson rows.
            return sections.get(groupPosition).getTwolist()!=null?sections.get(groupPosition).getTwolist().size():0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getSection(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getLesson(groupPosition, childPosition);
        }

        public ChaptersAndLessons.ListBean.OnelistBean getSection(int groupPosition) {
            // Returns null for a null or empty list; otherwise it indexes without a bounds check.
            if(sections==null || sections.size()<=0)return null;
            return sections.get(groupPosition);
        }

        public ChaptersAndLessons.ListBean.OnelistBean.TwolistBean getLesson(int groupPosition, int childPosition) {
            // Returns null when the section has no lessons; getChildView uses the result
            // unchecked, but the list only asks for children when getChildrenCount is above zero.
            if(sections.get(groupPosition).getTwolist()==null || sections.get(groupPosition).getTwolist().size()<=0)return null;
            return sections.get(groupPosition).getTwolist().get(childPosition);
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
            SectionGroupHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_two, null);
                holder = new SectionGroupHolder();
                holder.downloadImage = (ImageView) convertView.findViewById(R.id.knob_down_image);
                holder.expandIcon = (ImageView) convertView.findViewById(R.id.konb_expland);
                holder.titleView = (TextView) convertView.findViewById(R.id.knobtitle);
                holder.knobLine = convertView.findViewById(R.id.knob_line);
                convertView.setTag(holder);
            } else holder = (SectionGroupHolder) convertView.getTag();


            final ChaptersAndLessons.ListBean.OnelistBean knob = sections.get(groupPosition);
            holder.titleView.setText(knob.getTwo());
            // The separator under the header only shows while the lessons are open, and the arrow
            // icon switches with it.
            if (isExpanded) {
                holder.knobLine.setVisibility(View.VISIBLE);
                holder.expandIcon.setImageResource(R.mipmap.siecondaryconn);
            } else {
                holder.knobLine.setVisibility(View.GONE);
                holder.expandIcon.setImageResource(R.mipmap.siecondaryconj);
            }

            // A fully downloaded section hides its button, and the else branch restores it on
            // recycled rows.
            if (knob.isIsdownall()) {
                holder.downloadImage.setVisibility(View.GONE);
            } else holder.downloadImage.setVisibility(View.VISIBLE);

            holder.downloadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the section at click time and passes it to the outer adapter's section
                    // listener, if one is set.
                    if (sectionClickListener != null)
                        sectionClickListener.onSectionDownloadClick(sections.get(groupPosition));
                }
            });
            return convertView;
        }

        class SectionGroupHolder {
            private ImageView expandIcon, downloadImage;
            private TextView titleView;
            private View knobLine;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            SectionChildHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_three, null);
                holder = new SectionChildHolder();
                holder.pointLine = convertView.findViewById(R.id.point_line);
                holder.titleView = (TextView) convertView.findViewById(R.id.point_title);
                holder.sizeView = (TextView) convertView.findViewById(R.id.void_size);
                holder.downloadImage = (ImageView) convertView.findViewById(R.id.void_down_image);
                holder.stateView = (TextView) convertView.findViewById(R.id.down_state);
                convertView.setTag(holder);
            } else {
                holder = (SectionChildHolder) convertView.getTag();
            }

            final ChaptersAndLessons.ListBean.OnelistBean.TwolistBean lesson = getLesson(groupPosition, childPosition);
            holder.titleView.setText(lesson.getTitle());
            // kejian_size must be non-null; the value "0" is shown as an empty size.
            holder.sizeView.setText(lesson.getKejian_size().equals("0")?"":lesson.getKejian_size());
            // Resets to the not-downloaded look before bindLessonState, which changes it only when
            // a pdfInfoList entry matches.
            holder.downloadImage.setVisibility(View.VISIBLE);
            holder.stateView.setVisibility(View.GONE);

            // Only the last lesson hides its connector line; these rows have no top connector.
            if (childPosition == sections.get(groupPosition).getTwolist().size() - 1) {
                holder.pointLine.setVisibility(View.GONE);
            } else holder.pointLine.setVisibility(View.VISIBLE);

            bindLessonState(lesson,holder);
            return convertView;
        }


        /**
         * Scans all of activity.pdfInfoList, applying every entry whose urlid equals the lesson's
         * vid, so the last match wins. WAITING, STARTED, ERROR and STOPPED show "缓存中", FINISHED
         * shows "已缓存", and any other state restores the download button. A matched entry's state
         * must be non-null for the switch.
         */
        private void bindLessonState(ChaptersAndLessons.ListBean.OnelistBean.TwolistBean lesson, SectionChildHolder holder) {
            //遍历查找该章节中 是否包含缓存章节 并绑定状态
            for (int i = 0; i < activity.pdfInfoList.size(); i++) {
                if (TextUtils.equals( activity.pdfInfoList.get(i).getUrlid(),lesson.getVid())) {
                    DownloadState state = activity.pdfInfoList.get(i).getState();
                    switch (state) {
                        case WAITING:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateView.setVisibility(View.VISIBLE);
                            holder.stateView.setText("缓存中");
                            break;
                        case STARTED:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateView.setVisibility(View.VISIBLE);
                            holder.stateView.setText("缓存中");
                            break;
                        case ERROR:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateView.setVisibility(View.VISIBLE);
                            holder.stateView.setText("缓存中");
                            break;
                        case STOPPED:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateView.setVisibility(View.VISIBLE);
                            holder.stateView.setText("缓存中");
                            break;
                        case FINISHED:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateView.setVisibility(View.VISIBLE);
                            holder.stateView.setText("已缓存");
                            break;
                        default:
                            holder.downloadImage.setVisibility(View.VISIBLE);
                            holder.stateView.setVisibility(View.GONE);
                            holder.stateView.setText("");
                            break;
                    }
                }
            }
        }

        /**
         * Holds a lesson row's views, with one connector line hidden on the last lesson.
         */
        class SectionChildHolder {
            private TextView titleView, sizeView, stateView;
            private ImageView downloadImage;
            private View pointLine;
        }

        /**
         * Lesson rows must be selectable for the nested list's child click listener to fire.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
