/*
 * Holds one video row in the three-level directory, looking up its title and free label views once
 * when it is created.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import com.prisavan.R;

/**
 * 三级目录中一条视频的视图
 */
public class ThreeLevelHolder {
    public final View itemView;
    public final TextView titleText;
    public final TextView freeLabel;

    ThreeLevelHolder(View itemView) {
        this.itemView = itemView;
        titleText = itemView.findViewById(R.id.video_title);
        freeLabel = itemView.findViewById(R.id.video_free_label);
    }
}
