/*
 * Shows chapters as groups and their knowledge points as children in an expandable list. Each
 * chapter header is drawn through a reused view holder, and each knowledge point is drawn as its
 * own one-row ListView. The chapter list, the per-child analysis data and the per-chapter user
 * stats are held in fields; each setter replaces its field and redraws the list. Headers use
 * listType and displayMode to pick icons and stats and to decide where clicks go. Header clicks go
 * to the home fragment in displayMode 1 and to the hosting exercises activity otherwise, and child
 * clicks go to the registered OnChildClickListener.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.ExaminationPointExercisesActivity;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * The three-argument constructor leaves homeFragment null and displayMode at 0. With that
 * constructor, header clicks cast the context, so it must be an ExaminationPointExercisesActivity.
 */
public class ChapterExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Holds only the adapter made by the latest getChildView call; each call replaces it.
     */
    private KnowPointListAdapter childAdapter;
    private Context context;
    /**
     * Per-chapter stats indexed by group position; while null, every header hides its stats row.
     */
    private ShuatiAnalysisData userAnalysis = null;
    /**
     * Per-knowledge-point stats indexed by child position only, so entry i feeds child i of
     * whichever chapter is being drawn.
     */
    private ShuatiAnalysisData analysisData = null;
    private ArrayList<ChapterUnti> chapters;
    private ModuleHomeFragment1 homeFragment;
    /**
     * Value 31 gives headers a fixed icon and the extra image, and makes header clicks open unit
     * detail instead of expanding.
     */
    private int listType;
    /**
     * With 1, header clicks go to homeFragment and the second icon view is shown; with 0, the
     * default, clicks go to the activity.
     */
    private int displayMode = 0;

    public void setChapters(ArrayList<ChapterUnti> chapters){
        this.chapters = chapters;
        notifyDataSetChanged();
    }
    public void setAnalysisData(ShuatiAnalysisData data){
        this.analysisData = data;
        notifyDataSetChanged();
    }
    public ChapterExpandableAdapter(Context context, ModuleHomeFragment1 homeFragment, ArrayList<ChapterUnti> chapters, int listType, int displayMode){
        this.context = context;
        this.homeFragment = homeFragment;
        this.chapters = chapters;
        this.listType = listType;
        this.displayMode = displayMode;
    }

    public ChapterExpandableAdapter(Context context,ArrayList<ChapterUnti> chapters, int listType){
        this.context = context;
        this.chapters = chapters;
        this.listType = listType;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getKnowPoint(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView,
                              ViewGroup viewGroup) {
        // A new ListView and adapter are built on every call and convertView is ignored, so each
        // child row gets fresh views.
        final ListView childListView = createChildListView();
        ArrayList<KnowPoint> kp = new ArrayList<>();
        KnowPoint knowPoint = getKnowPoint(groupPosition, childPosition);
        // Values are copied onto the KnowPoint only when analysisData has an entry at this child
        // index; e.g. with 3 entries, child 3 keeps its own values.
        if(analysisData != null && analysisData.getList().size() > childPosition) {
            knowPoint.setAccuracy(analysisData.getList().get(childPosition).getAccuracy());
            knowPoint.setAnswerNum(analysisData.getList().get(childPosition).getAnswerNum());
        }
        kp.add(knowPoint);
        // Flags the chapter's last child for the inner adapter; e.g. child 2 of a chapter with 3
        // points gives 2 + 1 == 3, so isLast is true.
        boolean isLast = (childPosition + 1) == chapters.get(groupPosition).getKnowPoints().size();
        childAdapter = new KnowPointListAdapter(context,kp,isLast,analysisData,displayMode);
        childListView.setAdapter(childAdapter);
        childAdapter.notifyDataSetChanged();
        childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The inner list holds one item, so the click is reported with the outer group and
                // child positions rather than the inner position.
                VdsAgent.onItemClick(this, parent, view, position, id);
                if(itemClickListener != null) {
                    itemClickListener.onChildClick(groupPosition, childPosition);
                }

            }
        });

        return childListView;
    }

    public ListView createChildListView(){
        ListView listView = new ListView(context);
        // The height comes from a dimension resource; since the inner list holds one item, this
        // fixes the child row height.
        listView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.child_expandable_list_child_padding_left)));
        listView.setDivider(null);
        listView.setDividerHeight(0);

        return listView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A chapter whose knowPoints is null reports 0 children, so expanding it shows nothing.
        return chapters.get(groupPosition).getKnowPoints()!=null?chapters.get(groupPosition).getKnowPoints().size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.com_parent_group_item,null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        }else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.bind(chapters.get(groupPosition),isExpanded,groupPosition);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Throws if the chapter's knowPoints is null or has no entry at childPosition; it is safe only
     * for positions below getChildrenCount.
     */
    public KnowPoint getKnowPoint(int groupPosition, int childPosition){
        return chapters.get(groupPosition).getKnowPoints().get(childPosition);
    }

    @Override
    public int getGroupCount() {
        // A null chapter list gives 0 groups, so the list stays empty until setChapters supplies
        // data.
        return chapters!=null?chapters.size():0;
    }

    class GroupViewHolder{
        private View leftView,rightView;
        private ImageView iconImage,extraImage,iconImage2;
        private TextView titleText;
        private TextView correctnessText,finishedText,totalText;
        private View lineView;
        private LinearLayout statsLayout;
        private LinearLayout titleLayout;
        private ImageView bianxieImage;

        /**
         * Each header subview is looked up once per inflated view; the holder stays in the view's
         * tag for reuse when the view is recycled.
         */
        public GroupViewHolder(View convertView){
            bianxieImage = (ImageView)convertView.findViewById(R.id.bianxie_image);
            leftView = convertView.findViewById(R.id.id_view_left);
            rightView = convertView.findViewById(R.id.id_view_right);
            titleText = (TextView)convertView.findViewById(R.id.parentGroupTV);
            iconImage = (ImageView)convertView.findViewById(R.id.parenticon_iv);
            iconImage2 = (ImageView)convertView.findViewById(R.id.parenticon_iv1);
            extraImage = (ImageView)convertView.findViewById(R.id.id_image);
            correctnessText = (TextView)convertView.findViewById(R.id.correctness_rate_tv);
            finishedText = (TextView)convertView.findViewById(R.id.finsh_tv);
            totalText = (TextView)convertView.findViewById(R.id.all_tv);
            lineView = convertView.findViewById(R.id.line_v);
            statsLayout = (LinearLayout) convertView.findViewById(R.id.id_ll_one);
            titleLayout = (LinearLayout) convertView.findViewById(R.id.title_name_ll);
        }

        public void bind(final ChapterUnti chapter, final boolean isExpanded, final int groupPosition){
            titleText.setText(chapter.getTitle());
            // extraImage is set in both branches because headers are recycled across groups.
            if(listType == 31){
                extraImage.setVisibility(View.VISIBLE);
            }else{
                extraImage.setVisibility(View.GONE);
                if(displayMode == 1){
                    bianxieImage.setVisibility(View.VISIBLE);
                }
            }
            // Stats appear only when user stats are loaded and the chapter has questions;
            // userAnalysis must then have an entry at groupPosition.
            if(userAnalysis != null && chapter.getUnitQuestionNum() != 0){
                statsLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(statsLayout, View.VISIBLE);
                // Margins are in pixels: 36 and 42 with the stats row, 68 and 74 without. Each
                // branch sets both, so a recycled header does not keep the other layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
                layoutParams.topMargin = 36;
                iconImage.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                titleLayoutParams.topMargin = 42;
                titleLayout.setLayoutParams(titleLayoutParams);
                // Caps the finished count at the chapter total; e.g. 12 answered of 10 shows 10
                // and 10, while 7 of 10 shows 7 and 10.
                if(userAnalysis.getList().get(groupPosition).getAnswerNum() > chapter.getUnitQuestionNum()){
                    finishedText.setText(String.valueOf(chapter.getUnitQuestionNum()));
                    totalText.setText(String.valueOf(chapter.getUnitQuestionNum()));

                }else{
                    finishedText.setText(String.valueOf(userAnalysis.getList().get(groupPosition).getAnswerNum()));
                    totalText.setText(String.valueOf(chapter.getUnitQuestionNum()));
                }
                // Accuracy is shown as stored with a percent sign appended, e.g. 85 becomes "85%".
                String accuracy = userAnalysis.getList().get(groupPosition).getAccuracy() + "%";
                correctnessText.setText(accuracy);
            }else{
                statsLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(statsLayout, View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
                layoutParams.topMargin = 68;
                iconImage.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
                titleLayoutParams.topMargin = 74;
                titleLayout.setLayoutParams(titleLayoutParams);
            }
            if(listType == 31){
                iconImage.setImageResource(R.mipmap.xhd);
                lineView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lineView, View.GONE);
            }else {
                // The flag is cleared once it is drawn, so the highlight icon appears only on the
                // first bind after it is set. Later binds fall through to the mode-specific icons.
                if(chapter.isHas()) {
                    iconImage.setImageResource(R.mipmap.xhd);
                    lineView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(lineView, View.GONE);
                    chapter.setHas(false);
                }else if(displayMode == 1) {
                    iconImage2.setVisibility(View.VISIBLE);
                    iconImage.setVisibility(View.GONE);
                    if (isExpanded) {
                        lineView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
                    } else {
                        lineView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(lineView, View.GONE);
                    }
                }else{
                    // An expanded header shows the close image and the line; a collapsed one shows
                    // the open image with no line.
                    if (isExpanded) {
                        iconImage.setImageResource(R.mipmap.close_one);
                        lineView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
                    } else {
                        iconImage.setImageResource(R.mipmap.open_one);
                        lineView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(lineView, View.GONE);
                    }
                }
            }
            // isExpanded and groupPosition are captured at bind time. A click on a collapsed
            // header selects it, and a click on an expanded one collapses it.
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(displayMode == 1){
                        if("com.tfking_health".equals("com.cqwgquestionbank_firetfw")){
                            homeFragment.openSmartTraining(groupPosition);
                        }else{
                            if (!isExpanded) {
                                homeFragment.onChapterSelected(groupPosition);
                            } else {
                                    homeFragment.collapseChapter(groupPosition);
                            }
                        }
                    }else{
                        // listType 31 never expands a group; it opens the unit detail screen for
                        // that group instead.
                        if(listType == 31){
                            ((ExaminationPointExercisesActivity) context).openUnitDetail(groupPosition);
                        }else{
                            if (!isExpanded) {
                                ((ExaminationPointExercisesActivity) context).onGroupClick(groupPosition);
                            } else {
                                ((ExaminationPointExercisesActivity) context).collapseGroup(groupPosition);
                            }
                        }
                    }
                }
            });
            // The right area follows the left one, except that in displayMode 1 it always selects
            // or collapses the chapter.
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if(displayMode == 1){
                        if (!isExpanded) {
                            homeFragment.onChapterSelected(groupPosition);
                        } else {
                            homeFragment.collapseChapter(groupPosition);
                        }
                    }else{
                        if(listType == 31){
                            ((ExaminationPointExercisesActivity) context).openUnitDetail(groupPosition);
                        }else{
                            if (!isExpanded) {
                                ((ExaminationPointExercisesActivity) context).onGroupClick(groupPosition);
                            } else {
                                ((ExaminationPointExercisesActivity) context).collapseGroup(groupPosition);
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * Replacing the user stats redraws all headers, which then show or hide their stats rows.
     */
    public void setUserAnalysis(ShuatiAnalysisData userAnalysis) {
        this.userAnalysis = userAnalysis;
        notifyDataSetChanged();
    }


    /**
     * Only one listener is kept; while it is null, child clicks are not reported.
     */
    private OnChildClickListener itemClickListener;
    public interface OnChildClickListener{
        void onChildClick(int groupPostion, int childPostion);
    }
    public void setItemClickListener(OnChildClickListener listener){
        this.itemClickListener = listener;
    }


    /**
     * Unlike setChapters, this does not redraw the list. The caller must call notifyDataSetChanged
     * before the list reads counts again, or the view and the data disagree.
     */
    public void setChaptersQuietly(ArrayList<ChapterUnti> chilens) {
        this.chapters = chilens;
    }
}
