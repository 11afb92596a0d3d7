/*
 * Displays a single row with a teacher's icon, name, mainspeak text, average rating and biography,
 * all read from the evaluation detail of one MotionVideoData. The count is fixed at one, so the
 * position plays no part in binding.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.RatingBar;

public class TeacherIntroAdapter extends BaseAdapter {
    private MotionVideoData videoData;

    public TeacherIntroAdapter(MotionVideoData videoData) {
        this.videoData = videoData;
    }

    @Override
    public int getCount() {
        // Exactly one row, whatever the data holds.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position, since the single row has no separate
        // item object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherIntroViewHolder holder;
        if (convertView == null) {
            holder = new TeacherIntroViewHolder();
            // Inflated without attaching to the parent, so that the list can add the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.voide_teacher_fragment_item,
                    null, false);
            convertView.setTag(holder);
        } else {
            holder = (TeacherIntroViewHolder) convertView.getTag();
        }
        // Views are looked up again on every call, for new and recycled rows alike, and stored in
        // the holder before binding.
        holder.teacherIcon = convertView.findViewById(R.id.teacher_icon_cni);
        holder.teacherNameTv = convertView.findViewById(R.id.teacher_name_tv);
        holder.contentTv = convertView.findViewById(R.id.teacher_conten_tv);
        holder.ratingBar = convertView.findViewById(R.id.teacher_rb);
        holder.introTv = convertView.findViewById(R.id.teacher_jianjie_tv);
        holder.teacherIcon.setImageUrl(videoData.getEvaluationDetail().getTeacherIcon(), App.imageLoader);
        holder.teacherNameTv.setText(videoData.getEvaluationDetail().getTeacherName());
        holder.contentTv.setText(videoData.getEvaluationDetail().getMainspeak());
        // The star value is the evaluation's getAvgXing result, given to the custom RatingBar.
        holder.ratingBar.setStar(videoData.getEvaluationDetail().getEvaluation().getAvgXing());
        holder.introTv.setText(videoData.getEvaluationDetail().getTeacherDetail());
        return convertView;
    }

    /**
     * Holds the row's five views; its fields are filled in getView rather than when the holder is
     * created.
     */
    class TeacherIntroViewHolder {
        private CircleNetworkImage teacherIcon;
        private TextView teacherNameTv;
        private TextView contentTv;
        private RatingBar ratingBar;
        private TextView introTv;

    }
}
