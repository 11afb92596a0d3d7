/*
 * Click listener for the share dialog's timeline button. It keeps the page URL, title,
 * description, optional logo resource and dialog, reports the click to VdsAgent, then passes
 * everything to ImageSaver.shareToTimeline. That method sends to the timeline scene and dismisses
 * the dialog. A null logo means the app icon is used.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TimelineShareListener implements View.OnClickListener {
    private final Context context;
    private final String shareUrl;
    private final String title;
    private final String description;
    private final Integer logo;
    private final Dialog dialog;

    TimelineShareListener(Context context, String shareUrl, String title, String description, Integer logo, Dialog dialog) {
        this.context = context;
        this.shareUrl = shareUrl;
        this.title = title;
        this.description = description;
        this.logo = logo;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        ImageSaver.shareToTimeline(context, shareUrl, title, description, logo, dialog, view);
    }
}
