/*
 * Binds the user's video courses into a RecyclerView. setCourses copies in a new list and
 * refreshes, and each row shows a cover image, a title and a progress bar set from the course's
 * rate. A rate of 0 shows a start icon in place of the learned label; any other rate shows "已学习"
 * followed by the rate and a percent sign. Taps on a row's container reach the listener from
 * setOnItemClickListener, if one is set.
 */
package app.adapter;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.VideoCourseBean;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class VideoCourseAdapter extends RecyclerView.Adapter {

    private List<VideoCourseBean> courses = new ArrayList<>();
    private OnVideoCourseClickListener listener;

    public interface OnVideoCourseClickListener {
        void onItemClick(View view, int position, VideoCourseBean videoCourseBean);
    }

    /**
     * Copies the courses into the adapter's own list; a null argument is rejected by addAll.
     */
    public void setCourses(List<VideoCourseBean> courses) {
        this.courses.clear();
        this.courses.addAll(courses);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoCourseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_mycourse_videocourse_item, viewGroup, false);
        return new VideoCourseViewHolder(itemView);
    }

    /**
     * RequiresApi is a lint marker only; RecyclerView still calls this method at run time on any
     * API level.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder view, int i) {
        VideoCourseViewHolder holder = (VideoCourseViewHolder) view;
        final VideoCourseBean course = courses.get(i);
        // Loads the cover from its URL through the shared App.imageLoader.
        holder.coverImage.setImageUrl(course.getCover(), App.imageLoader);
        holder.titleText.setText(course.getTitle());
        // The raw rate goes both to the bar and to the label. For example, a rate of 40 sets
        // progress 40 and the text "已学习40%".
        holder.progressBar.setProgress(course.getRate());
        // Both branches set both views, so a recycled row never shows the icon and the label
        // together.
        if (course.getRate() == 0) {
            holder.learnedText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.learnedText, View.GONE);
            holder.startIcon.setVisibility(View.VISIBLE);
        } else {
            holder.startIcon.setVisibility(View.GONE);
            holder.learnedText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.learnedText, View.VISIBLE);
            holder.learnedText.setText("已学习" + course.getRate() + "%");
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Clicks are ignored while no listener is set.
                if (listener != null) {
                    // i is the bind-time position, captured with the course; a later rebind
                    // installs a fresh listener.
                    listener.onItemClick(view, i, course);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses != null ? courses.size() : 0;
    }

    public void setOnItemClickListener(OnVideoCourseClickListener listener) {
        this.listener = listener;
    }

    /**
     * Resolves every row view once per holder, so binding does no lookups.
     */
    class VideoCourseViewHolder extends RecyclerView.ViewHolder {

        private CircleNetworkImage coverImage;
        private TextView titleText, priceText, learnedText;
        private ProgressBar progressBar;
        private ImageView startIcon;
        private RelativeLayout container;

        public VideoCourseViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.video_course_item_rl);
            coverImage = (CircleNetworkImage) itemView.findViewById(R.id.mycourse_video_course_cover);
            priceText = (TextView) itemView.findViewById(R.id.preferential_tv);
            titleText = (TextView) itemView.findViewById(R.id.mycourse_video_course_title);
            learnedText = (TextView) itemView.findViewById(R.id.learned_tv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.study_loading_progress);
            startIcon = (ImageView) itemView.findViewById(R.id.start_study_iv);
        }

    }

}
