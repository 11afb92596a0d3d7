/*
 * Lists question sets, each with a title, a study count, a progress bar and lock or arrow icons.
 * The row style is fixed by the type given to the constructor. The list is kept by reference and
 * never replaced, so changes to it appear after notifyDataSetChanged on this adapter. Rows are
 * recycled through a ViewHolder kept as the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.PreexamQuestionsListContentData;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class PreexamContentAdapter extends BaseAdapter {
    private List<PreexamQuestionsListContentData> questions;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Row mode: 1 fills the progress bar, 2 hides it, and 3 also swaps the lock icon for the
     * arrow; any other value leaves the inflated row unfilled.
     */
    private int type = 0;

    public PreexamContentAdapter(int type, List<PreexamQuestionsListContentData> list, Context context) {
        questions = list;
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_question_preexam_content, null);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.id_tv_title);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.id_progress);
            viewHolder.studyCountTv = (TextView) convertView.findViewById(R.id.id_tv_number);
            viewHolder.lockImg = (ImageView) convertView.findViewById(R.id.id_img_lock);
            viewHolder.goImg = (ImageView) convertView.findViewById(R.id.id_img_go);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // type 决定条目的显示方式
        if (type == 1) {

            PreexamQuestionsListContentData data = questions.get(position);
            viewHolder.titleTv.setText(data.getTitle());
            // getPro is passed as is; ProgressBar clamps it to the range 0 to its max.
            viewHolder.progressBar.setProgress(data.getPro());
            viewHolder.studyCountTv.setText(data.getStudyPeople());
        } else if (type == 2) {
            // Types 2 and 3 set the bar to GONE on every bind, so the row keeps no space for it.
            viewHolder.progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.progressBar, View.GONE);
            viewHolder.titleTv.setText(questions.get(position).getTitle());
            viewHolder.studyCountTv.setText(questions.get(position).getStudyPeople());
        } else if (type == 3) {
            viewHolder.progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewHolder.progressBar, View.GONE);
            viewHolder.titleTv.setText(questions.get(position).getTitle());
            viewHolder.studyCountTv.setText(questions.get(position).getStudyPeople());
            // Only type 3 touches the two icons; the other types leave whatever the layout or the
            // recycled row had.
            viewHolder.lockImg.setVisibility(View.GONE);
            viewHolder.goImg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView lockImg;
        TextView studyCountTv;
        ProgressBar progressBar;
        TextView titleTv;
        ImageView goImg;
    }
}
