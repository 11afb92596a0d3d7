/*
 * Builds the common player control bar entirely in code and sends its button clicks to hook
 * methods that subclasses override. Views are added cover first, then countdown, top bar and
 * bottom bar, so later ones draw above earlier ones. setFullscreen switches the activity's
 * orientation and window flag, stretches the layout set through setParentLayout, and then calls
 * onFullscreenChanged. Subclasses therefore learn of the change only after the layout has been
 * resized. Button clicks from addButton arrive in onClick, which routes them to onDownloadClick,
 * onShareClick or onSwitchClick.
 */
package com.prisavan.baijiayun.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.SharePopup;

/**
 * 百家云播放控制栏的共同部分：标题、封面、播放/暂停、进度、时间、全屏，以及下载、分享、
 * 课件/视频切换按钮；全屏时横屏并让父布局铺满
 */
public abstract class BJYMediaController extends FrameLayout implements View.OnClickListener {

    public ImageView playPauseButton;
    public SeekBar seekBar;
    public TextView currentTimeText, totalTimeText;
    /**
     * 总时长、当前位置（毫秒）
     */
    public long duration, currentPosition;

    /**
     * Created in the constructor and never replaced; subclasses hide or show these views rather
     * than swapping them.
     */
    protected final TextView titleText, fullscreenButton, downloadButton, shareButton, switchButton, countdownText;
    protected final NetworkImageView coverImage;
    protected final LinearLayout bottomBar;
    protected boolean fullscreen;
    protected String title;
    private View parentLayout;
    /**
     * Height of the parent layout, saved on entering full screen and put back on leaving it.
     */
    private int portraitHeight;

    public BJYMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverImage = new NetworkImageView(context);
        coverImage.setVisibility(GONE);
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countdownText = new TextView(context);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setVisibility(GONE);
        addView(countdownText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout topBar = new LinearLayout(context);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchButton = addButton(topBar, "切换");
        downloadButton = addButton(topBar, "下载");
        shareButton = addButton(topBar, "分享");
        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        playPauseButton = new ImageView(context);
        playPauseButton.setImageResource(R.mipmap.zhanshi_icon_play);
        bottomBar.addView(playPauseButton);
        currentTimeText = new TextView(context);
        currentTimeText.setTextColor(Color.WHITE);
        bottomBar.addView(currentTimeText);
        seekBar = new SeekBar(context);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalTimeText = new TextView(context);
        totalTimeText.setTextColor(Color.WHITE);
        bottomBar.addView(totalTimeText);
        fullscreenButton = addButton(bottomBar, "全屏");
    }

    private TextView addButton(LinearLayout bar, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // Every button gets this view as its click listener, which is how clicks reach onClick
        // below.
        button.setPadding(20, 20, 20, 20);
        button.setOnClickListener(this);
        bar.addView(button);
        return button;
    }

    protected Activity getActivity() {
        Context context = getContext();
        // Walks the wrapper chain, since a view's context may be a ContextWrapper around the
        // activity. It returns null when no activity is found, and setFullscreen then skips the
        // orientation and window changes.
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public void setTitle(String title) {
        this.title = title;
        titleText.setText(title);
    }

    public String getmTitle() {
        return title;
    }

    /**
     * 全屏时铺满的布局（播放器和控制栏的父布局）
     */
    public void setParentLayout(View parentLayout) {
        this.parentLayout = parentLayout;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (fullscreen)
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Calls must alternate. Entering full screen twice in a row saves MATCH_PARENT as the
        // portrait height, and leaving then keeps the layout stretched. With no parent layout set,
        // only the activity changes.
        if (parentLayout != null && parentLayout.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
            if (fullscreen) {
                portraitHeight = params.height;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = portraitHeight;
            }
            // Reassigning the params makes the parent lay out again with the changed height.
            parentLayout.setLayoutParams(params);
        }
        fullscreenButton.setText(fullscreen ? "退出全屏" : "全屏");
        // Runs last so subclasses see the final state and the new button text.
        onFullscreenChanged(fullscreen);
    }

    public void setVideocover(String coverUrl) {
        coverImage.setImageUrl(coverUrl, App.imageLoader);
    }

    public void showCoverImage() {
        coverImage.setVisibility(VISIBLE);
    }

    public void showControls() {
        coverImage.setVisibility(GONE);
        bottomBar.setVisibility(VISIBLE);
    }

    /**
     * 课件/视频切换按钮是否可点
     */
    public void setisclicks(boolean clickable) {
        switchButton.setEnabled(clickable);
    }

    /**
     * 分享：info为{标题, 链接, 描述}
     */
    protected void share(String[] info) {
        // Needs at least three entries; a null or shorter array shows nothing.
        if (info == null || info.length < 3)
            return;
        SharePopup popup = new SharePopup(getContext());
        // The entries are passed on as link, title, description, a different order from the
        // {title, link, description} array they arrive in.
        popup.shareDefault(info[1], info[0], info[2]);
        popup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    protected static String formatTime(long millis) {
        // Minutes are not wrapped at 60: 125000 ms gives 125 s and "02:05", while 3725000 ms gives
        // 3725 s and "62:05". Fractions of a second are dropped.
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (v == fullscreenButton)
            setFullscreen(!fullscreen);
        else if (v == downloadButton)
            onDownloadClick();
        else if (v == shareButton)
            onShareClick();
        else if (v == switchButton)
            onSwitchClick();
    }

    /**
     * Empty hooks: the base class does nothing on these events unless a subclass overrides them.
     */
    protected void onFullscreenChanged(boolean fullscreen) {
    }

    protected void onDownloadClick() {
    }

    protected void onShareClick() {
    }

    protected void onSwitchClick() {
    }
}
