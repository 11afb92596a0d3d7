/*
 * Wraps an Android Dialog in a base class that puts the subclass content inside a FrameLayout,
 * sizes that frame itself, and shows the dialog at the bottom of the screen on a transparent
 * window background. The constructor reads the screen size and then builds the dialog once. show()
 * creates the subclass view through createView only on its first call and reuses that view
 * afterwards. Back presses and dismissals are routed into cancel(), which subclasses may override.
 * Subclasses must supply createView and may hook onBeforeShow, onViewCreated and onShown, which
 * run in that order on the first show.
 */
package com.prisavan.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;

import app.util.DensityUtil2;

/**
 * 对话框基类
 * <p>
 * 封装了一些关于&quot;对话框主视图内容区&quot;的一些功能，包括：
 * <ol>
 * <li>进行尺寸调整</li>
 * <li>设置点击对话框外部时，不关闭对话框</li>
 * </ol>
 *
 */
public abstract class BaseDialog<V extends View> implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
    protected Activity activity;
    private Dialog dialog;
    /**
     * Set once the first show() has created and attached the subclass view, so later shows skip
     * creation and reuse that view.
     */
    private boolean shown = false;
    protected int screenWidth;
    protected int screenHeight;
    private FrameLayout contentFrame;

    public BaseDialog(Activity activity) {
        this.activity = activity;
        // The screen size must be read before setupDialog runs, because setupDialog sizes the
        // content frame to screenWidth.
        DisplayMetrics dm = DensityUtil2.getDisplayMetrics(activity);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        setupDialog();
    }

    private void setupDialog() {
        contentFrame = new FrameLayout(activity);
        contentFrame.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentFrame.setFocusable(true);
        contentFrame.setFocusableInTouchMode(true);

        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(this);
        dialog.setOnDismissListener(this);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Android requires window features to be requested before any content is set, so this
            // call must stay ahead of setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setContentView(contentFrame);
        }

        // Default size is the full screen width, with a height that wraps the content.
        setSize(screenWidth, LayoutParams.WRAP_CONTENT);
    }

    public void setContentView(View contentView) {
        // Only one content view is kept, so a new one replaces any earlier one.
        contentFrame.removeAllViews();
        contentFrame.addView(contentView);
    }

    public void setCancelOnOutsideTouch(boolean cancelOnOutsideTouch) {
        dialog.setCanceledOnTouchOutside(cancelOnOutsideTouch);
    }

    /**
     * A width of MATCH_PARENT becomes the exact screen width, and a 0 on either side means "use
     * the default" for that side: screenWidth for the width and WRAP_CONTENT for the height. For
     * example, setSize(0, 300) gives screenWidth by 300, and setSize(MATCH_PARENT, 0) gives
     * screenWidth by WRAP_CONTENT. A height of MATCH_PARENT is passed through unchanged.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public void setSize(int totalWidth, int totalHeight) {
        if (totalWidth == LayoutParams.MATCH_PARENT) {
            totalWidth = screenWidth;
        }

        if (totalWidth == 0 && totalHeight == 0) {
            totalWidth = screenWidth;
            totalHeight = LayoutParams.WRAP_CONTENT;
        } else if (totalWidth == 0) {
            totalWidth = screenWidth;
        } else if (totalHeight == 0) {
            totalHeight = LayoutParams.WRAP_CONTENT;
        }

        // 主体区域查找，或是创建
        ViewGroup.LayoutParams params = contentFrame.getLayoutParams();
        // Fallback for a frame that has no layout params yet; setupDialog normally gives it some
        // before this runs.
        if (params == null) {
            params = new ViewGroup.LayoutParams(totalWidth, totalHeight);
        } else {
            params.width = totalWidth;
            params.height = totalHeight;
        }
        contentFrame.setLayoutParams(params);
    }

    public void setWidth(int width) {
        // A height of 0 makes setSize fall back to WRAP_CONTENT.
        setSize(width, 0);
    }

    /**
     * 对外公开，显示对话框
     */
    public final void show() {
        // Later calls only redisplay the dialog; of the hooks, only onShown runs again.
        if (shown) {
            dialog.show();
            VdsAgent.showDialog(dialog);
            onShown();
        } else {
            // On the first show, onBeforeShow runs before the view exists, and onViewCreated runs
            // after the view is attached to the frame but before the dialog becomes visible.
            onBeforeShow();
            V v = createView();
            setContentView(v);
            onViewCreated(v);
            this.shown = true;
            dialog.show();
            VdsAgent.showDialog(dialog);
            onShown();
        }
    }

    /**
     * 隐藏对话框
     */
    public void cancel() {
        dismiss();
    }

    protected final void dismiss() {
        dialog.dismiss();
    }

    /**
     * 处理返回键被按下后的事件
     */
    public boolean onBackPressed() {
        cancel();
        // onKey ignores this return value and always returns false itself.
        return false;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reacting only to ACTION_DOWN means one back press is handled once, not again for its up
        // event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Returning false leaves the key event to the dialog's own default handling as well.
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal, including back presses and outside touches, goes through cancel(), so a
        // subclass override of cancel sees all of them.
        cancel();
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    // region 子类扩展

    /**
     * 创建对话框的主视图内容
     */
    protected abstract V createView();

    /**
     * 在主内容视图初始化完成后执行
     */
    protected void onViewCreated(V view) {
    }

    /**
     * 在对话框主视图显示之前执行
     */
    protected void onBeforeShow() {
    }

    /**
     * 在对话框主视图已在屏幕上显示
     */
    protected void onShown() {
    }

    // endregion
}
