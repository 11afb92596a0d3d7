/*
 * Lists the knowledge points of one chapter inside an opened chapter row, reusing the chapter row
 * layout restyled as a plain child line. ChapterAdapter2 makes a new instance on each expand and
 * passes its knowPoints list, a unit id as the title, and the course id to setData. Tapping a row
 * or its continue button records the position and sets needRefresh, which ChapterAdapter2 checks
 * and clears. It then starts PaperLoader in mode 17 for that point.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.KnowPoint;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import app.util.PaperLoader;
import util.ViewClickListener;

/**
 * 考点列表Adapter
 */
public class KnowPointAdapter extends BaseAdapter {

    private Context context;
    /**
     * Whatever setData received as title; ChapterAdapter2 passes the chapter's unit id, and this
     * value is handed to loadLastPaper.
     */
    private String title;
    private List<KnowPoint> knowPoints;
    private String courseId;//课程Id
    private BaseActivity practiceActivity;
    /**
     * Position of the point tapped last, written by both click handlers.
     */
    public int position;
    /**
     * Set on any tap that starts a paper; on the next header click, ChapterAdapter2.toggleLeafList
     * binds the data again and resets it.
     */
    public boolean needRefresh = false;

    @Override public Object getItem(int position) {
        return getKnowPoint(position);
    }

    public KnowPointAdapter(Context context, BaseActivity practiceActivity) {
        this.context = context;
        this.practiceActivity = practiceActivity;
    }

    public void setData(List<KnowPoint> knowPoints,String title,String courseId){
        // Keeps the caller's list object, so changes made to it in ChapterAdapter2 show after a
        // notify.
        this.knowPoints = knowPoints;
        this.courseId = courseId;
        this.title = title;
        notifyDataSetChanged();
    }
    @Override public int getCount() {
        // Null and empty lists both give zero rows.
        return knowPoints != null && knowPoints.size() > 0 ? knowPoints.size() : 0;
    }

    public KnowPoint getKnowPoint(int position) {
        return knowPoints.get(position);
    }

    @Override public long getItemId(int position) {
        return -1;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        KnowPointViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_studypage, parent, false);
            holder = new KnowPointViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (KnowPointViewHolder) convertView.getTag();
        }
        // A new listener is attached on every getView call so that it captures this call's
        // position; a recycled view would otherwise carry an older one.
        convertView.setOnClickListener(new ViewClickListener() {
            @Override public void onViewClick(View v) {
                needRefresh = true;
                KnowPointAdapter.this.position = position;
                // Mode 17, the fixed title "专项练习", the course id and this point's id go to
                // PaperLoader, and the stored title is the argument to loadLastPaper.
                new PaperLoader(practiceActivity, 17, "专项练习", courseId,
                        getKnowPoint(position).getKnowPointId()).loadLastPaper(KnowPointAdapter.this.title);
            }
        });
        holder.bind(knowPoints.get(position),position);
        return convertView;
    }

    class KnowPointViewHolder {

        private ImageView leftIcon;
        private View buttonLine;
        private View topLine;
        private View roundView;
        private TextView titleTv;
        private TextView percentageTv;
        private TextView answerNumTv;
        private TextView continueBtn;

        KnowPointViewHolder(View itemView) {
            leftIcon = itemView.findViewById(R.id.left_icon);
            buttonLine = itemView.findViewById(R.id.button_line);
            topLine = itemView.findViewById(R.id.top_line);
            roundView = itemView.findViewById(R.id.round);
            leftIcon = itemView.findViewById(R.id.left_icon);
            titleTv = itemView.findViewById(R.id.title_tv);
            percentageTv = itemView.findViewById(R.id.percentage_tv);
            answerNumTv = itemView.findViewById(R.id.answer_num_tv);
            continueBtn = itemView.findViewById(R.id.continue_btn);
        }

        @SuppressLint("SetTextI18n") void bind(KnowPoint knowPoint, final int position) {
            // The row layout is shared with chapter rows, so the text style, color and the
            // visibility of the icon, dot and lines are set on every bind to override the layout
            // and anything a reused view kept.
            titleTv.getPaint().setFakeBoldText(false);
            titleTv.setTypeface(null);
            titleTv.setTextColor(ContextCompat.getColor(context,R.color.g333333));
            leftIcon.setVisibility(View.GONE);
            roundView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(roundView, View.VISIBLE);
            topLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(topLine, View.VISIBLE);
            // Only the last point hides the bottom line; with three points, positions 0 and 1 show
            // it and position 2 hides it.
            if (position + 1 != knowPoints.size()) {
                buttonLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(buttonLine, View.VISIBLE);
            } else {
                buttonLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(buttonLine, View.GONE);
            }
            // An empty title keeps the text already in the view.
            if (!TextUtils.isEmpty(knowPoint.getTitle())) {
                titleTv.setText(knowPoint.getTitle());
            }
            // Accuracy 75 reads "正确率75%", with no space, unlike the chapter rows.
            percentageTv.setText("正确率" + knowPoint.getAccuracy() + "%");
            answerNumTv.setText("已答题 " + knowPoint.getKnowPointStudyNum() + "/" + knowPoint.getKnowPointQuestionNum());
            // The continue button is hidden again when nothing was studied, so a reused view does not
            // keep it from an earlier item.
            if(!"0".equals(knowPoint.getKnowPointStudyNum())){
                continueBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(continueBtn, View.VISIBLE);
                // Same action as tapping the row: flag a refresh, record the position and open the
                // point's last paper.
                continueBtn.setOnClickListener(new ViewClickListener() {
                    @Override public void onViewClick(View v) {
                        needRefresh = true;
                        KnowPointAdapter.this.position = position;
                        new PaperLoader(practiceActivity, 17, "专项练习", courseId,
                                knowPoint.getKnowPointId()).loadLastPaper(KnowPointAdapter.this.title);
                    }
                });
            } else {
                continueBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(continueBtn, View.GONE);
                // Clearing the listener keeps a hidden button from running an earlier item's
                // action.
                continueBtn.setOnClickListener(null);
            }
        }
    }
}
