/*
 * Shows the modal banner ads from an ad list in a non-cancelable pop-up pager, with one indicator
 * dot per banner. The constructor keeps only entries whose position is "modalBanner", and onCreate
 * sets up the window, adapter, dots and listeners. The listeners share banners and
 * currentPosition. The pager's item number is unbounded, so it is always reduced modulo the banner
 * count. Both the close button and a banner click remove the current entry, so the list shrinks
 * until the dialog dismisses itself when it is empty.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.view.PopUpsViewPager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ad.BannerConverter;
import app.adapter.HomeBannerAdapter;
import app.util.PageJumper;

import java.util.ArrayList;
import java.util.List;

public class AdDialog extends Dialog {

    private List<ADMData.ListBean> banners = new ArrayList<>();
    /**
     * Index into banners of the page being shown. The modulo in every update keeps it within
     * 0..size-1, and it is 0 when the list is empty.
     */
    private int currentPosition = 0;
    private LinearLayout indicatorLayout;
    private Context context;

    public AdDialog(@NonNull Context context, List<ADMData.ListBean> banners) {
        super(context);
        this.context = context;
        // Entries are copied into this dialog's own list, so removals here do not change the
        // caller's list.
        if (banners != null && banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                if ("modalBanner".equals(banners.get(i).getPosition())) {
                    this.banners.add(banners.get(i));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_advertisement);
        if (banners.size() == 0) {
            // With nothing to show, dismiss is posted to the decor view instead of being called
            // directly, so it runs after onCreate returns.
            getWindow().getDecorView().post(this::dismiss);
            return;
        }
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        // Neither an outside touch nor back closes the dialog. It closes only when the close
        // button or banner clicks have emptied the list.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        HomeBannerAdapter popUpsAdapter = new HomeBannerAdapter();
        indicatorLayout = findViewById(R.id.pop_up_pager_indicator);
        ImageView dialogCancel = findViewById(R.id.id_dialog_cancel);
        PopUpsViewPager popUpsViewPager = findViewById(R.id.pop_up_pager);
        popUpsViewPager.setAdapter(popUpsAdapter);
        popUpsAdapter.setImages(banners);
        // Dots are added only when there are two or more banners, which is why the listeners below
        // check the layout's child count before touching any dot.
        initIndicators();
        if (banners != null && banners.size() > 0) {
            // 从中间位置开始，便于向两侧循环滑动
            for (int i = 1073741823; i > banners.size(); i--) {
                // Counting down from the start value, the first item divisible by the banner count
                // is chosen, so the pager opens on banner 0. For example, with 2 banners it picks
                // 1073741822.
                if (i % banners.size() == 0) {
                    popUpsViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Records the close for the current banner before removing it. The removal must
                // come after this call because both use currentPosition.
                MainActivity.recordAdEvent(banners.get(currentPosition).getId(), "3", "1", v.getContext(), getContext().getClass().getSimpleName());
                banners.remove(currentPosition);
                if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                    // The dot at the same index is removed so the dots stay aligned with the
                    // banners.
                    indicatorLayout.removeViewAt(currentPosition);
                }
                popUpsAdapter.notifyDataSetChanged();
                // After the removal, the pager item is mapped onto the smaller list and that dot
                // is highlighted. For example, item 7 with 2 banners left gives index 1.
                currentPosition = banners.size() != 0 ? popUpsViewPager.getCurrentItem() % banners.size() : 0;
                if (banners.size() != 0 && indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                    indicatorLayout.getChildAt(currentPosition).setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
                }
                if (banners.size() == 0) dismiss();
            }
        });
        popUpsViewPager.setOnPopUpsPagerItemClickListener(new PopUpsViewPager.PopUpsPagerItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (banners != null && banners.size() > 0) {
                    // The clicked item number is reduced to a banner index. For example, item
                    // 1073741823 with 2 banners gives index 1.
                    index = index % banners.size();
                    ADMData.ListBean banner = banners.get(index);
                    if (banner != null) {
                        MainActivity.recordAdEvent(banner.getId(), "2", "", getContext(), getClass().getSimpleName());
                        BannerConverter.toBanner(banner);
                        MainActivity.recordAdEvent(banners.get(index).getId(), "2", "1", getContext(), getContext().getClass().getSimpleName());
                        // A banner with push data jumps using the push's string form; otherwise
                        // the whole banner entry is passed to the jumper.
                        if (banners.get(index).getPush() != null) {
                            String json = banners.get(index).getPush().toString();
                            PageJumper.getInstance().jump(context, new JumpParam().setGtPush(json));
                        } else {
                            PageJumper.getInstance().jump(context, new JumpParam(banners.get(index)));
                        }
                    }
                    // A clicked banner is removed the same way as a closed one, so it is not shown
                    // again in this dialog.
                    banners.remove(index);
                    if (indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                        indicatorLayout.removeViewAt(index);
                    }
                    popUpsAdapter.notifyDataSetChanged();
                    currentPosition = banners.size() != 0 ? popUpsViewPager.getCurrentItem() % banners.size() : 0;
                    if (banners.size() != 0 && indicatorLayout != null && indicatorLayout.getChildCount() > 0) {
                        indicatorLayout.getChildAt(currentPosition).setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
                    }
                    if (banners.size() == 0) dismiss();
                }
            }
        });
        popUpsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentPosition in range and moves the highlight to the matching dot.
                currentPosition = banners.size() != 0 ? i % banners.size() : 0;
                updateIndicator(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void updateIndicator(int currentPosition) {
        // Highlights only the dot at currentPosition. When there are no dots, the loop does
        // nothing.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            View view = indicatorLayout.getChildAt(i);
            if (i == currentPosition) {
                //指定位置的页面被选中
                view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
            } else {
                view.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            }
        }
    }

    private void initIndicators() {
        // A single banner gets no dots, since there is nothing to page through.
        if (banners == null || banners.size() <= 1) return;
        for (int i = 0; i < banners.size(); i++) {
            View indicatorView = new View(getContext());
            indicatorView.setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_normal));
            // Each dot is 20 by 20 with a margin of 10 on each side. These are pixels, because
            // LayoutParams takes raw values.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(10, 0, 10, 0);
            indicatorView.setLayoutParams(params);
            indicatorLayout.addView(indicatorView);
            // The first dot is marked as selected to match the pager opening on banner 0.
            indicatorLayout.getChildAt(0).setBackground(getContext().getResources().getDrawable(R.drawable.shape_rootads_point_selected));
        }
    }
}
