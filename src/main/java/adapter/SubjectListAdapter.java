/*
 * Shows the subjects of a chapter course in a RecyclerView and reports a clicked subject's course
 * id to the listener. Rows are created from item_chapter_subject with the title view looked up
 * once in the holder, then bound with the title and a click handler that captures that subject.
 * setData replaces the list and redraws every row.
 */
package adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ChapterStudyInfo;

import java.util.List;

/**
 * 章节课的科目列表，点击回调科目的课程id
 */
public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.SubjectViewHolder> {
    private List<ChapterStudyInfo> subjects;
    /**
     * Optional; clicks do nothing while it is null, since it is checked when the click happens.
     */
    private OnItemClickListener listener;

    public void setData(List<ChapterStudyInfo> subjects) {
        this.subjects = subjects;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubjectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chapter_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {
        final ChapterStudyInfo subject = subjects.get(position);
        holder.titleText.setText(subject.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the course id rather than the position, so the receiver needs no
                    // access to the list.
                    listener.onItemClick(v, subject.getCourseId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        SubjectViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.chapter_subject_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String courseId);
    }
}
