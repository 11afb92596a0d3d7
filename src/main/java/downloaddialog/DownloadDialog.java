/*
 * Built once with a callback. show() fills the title, labels and click handlers from its arguments
 * on every call, and either choice dismisses the dialog before calling back.
 */
package downloaddialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;

/**
 * A bottom dialog offering to download a replay's video and its courseware; what is already
 * downloaded is shown as such and can't be chosen, and a replay without courseware offers none.
 */
public class DownloadDialog extends Dialog {

    public interface DownloadDialogCallback {
        void onVideoDownload();

        void onCoursewareDownload();
    }

    private final DownloadDialogCallback callback;

    public DownloadDialog(Activity activity, DownloadDialogCallback callback) {
        super(activity, R.style.MyDialogStyle);
        this.callback = callback;
        setContentView(R.layout.dialog_download_choice);
        // Bottom gravity, full width and content height together lay the dialog along the bottom
        // of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cancel only dismisses; no callback runs.
        findViewById(R.id.download_dialog_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Rebinds both click handlers on every call, replacing those from an earlier show.
     */
    public void show(boolean videoDownloaded, boolean coursewareDownloaded, String title, String coursewareUrl) {
        ((TextView) findViewById(R.id.download_dialog_title)).setText(title);
        TextView video = (TextView) findViewById(R.id.download_dialog_video);
        video.setText(videoDownloaded ? "视频已缓存" : "缓存视频");
        // A disabled view receives no clicks, so an item already downloaded can't be chosen again.
        video.setEnabled(!videoDownloaded);
        video.setOnClickListener(v -> {
            dismiss();
            callback.onVideoDownload();
        });
        TextView courseware = (TextView) findViewById(R.id.download_dialog_courseware);
        // A null or empty URL hides the courseware row; its label and handler are still set.
        courseware.setVisibility(TextUtils.isEmpty(coursewareUrl) ? View.GONE : View.VISIBLE);
        courseware.setText(coursewareDownloaded ? "课件已缓存" : "缓存课件");
        courseware.setEnabled(!coursewareDownloaded);
        courseware.setOnClickListener(v -> {
            dismiss();
            callback.onCoursewareDownload();
        });
        show();
    }
}
