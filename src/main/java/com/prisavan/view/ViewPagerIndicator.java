/*
 * Draws a row of page dots for a ViewPager and can also turn it into an endlessly looping,
 * auto-advancing banner carousel. In carousel mode bind must run first, then setData or
 * setViewPager builds a BannerPagerAdapter with a huge page count, and PageChangeListener folds
 * each virtual page back onto a real banner index to move the highlighted dot. A self-reposting
 * task advances one page per interval only while visible is true and touching is false, and a
 * touch listener on the pager keeps touching up to date. bindViewPager is a lighter mode that only
 * follows an existing pager.
 */
package com.prisavan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisavan.R;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.fragments.BannerItemFragment;

import java.util.ArrayList;

//使ViewPager显示循环滚动的点
public class ViewPagerIndicator extends View {

  private float dotsStartX, dotsY, selectedX;

  private float dotRadius = 10;

  private Paint activePaint, inactivePaint;

  private ViewPager viewPager;

  private int count = 0;

  public FragmentManager fragmentManager;

  private BannerPagerAdapter adapter;

  private int layoutRes;

  private String source;

  public boolean visible = false;

//当前在那个Item
  private int currentIndex = 0;

//轮播的间隔时间  默认5s
  private int carouselInterval = 5000;

//触碰的标识
  public boolean touching;

  private ArrayList<ViewPagerBanner> banners;

  public ViewPagerIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Styleable indexes 0 and 1 hold the active and inactive colour resources, with the given
    // defaults when the attribute is absent.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);

    int activeColor = a.getResourceId(0, R.color.theme_bar_title);

    int inactiveColor = a.getResourceId(1, R.color.ge2e2e2);

    inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    inactivePaint.setColor(ContextCompat.getColor(context, inactiveColor));
    activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    activePaint.setColor(ContextCompat.getColor(context, activeColor));

    a.recycle();
  }

  @Override protected void onDraw(Canvas canvas) {
    // Dots sit 4 * dotRadius apart; width 400, count 3 and radius 10 give a start of 200 - 2 * 1.5
    // * 10 = 170 and dots at 170, 210 and 250. dotsY uses integer division, so a height of 52
    // gives 52 / 5 * 4 = 40.
    dotsStartX = (int) (getWidth() / 2 - (count - 1) * 1.5 * dotRadius);
    dotsY = getHeight() / 5 * 4;
    for (int i = 0; i < count; i++) {
      canvas.drawCircle(dotsStartX + dotRadius * 4 * i, dotsY, dotRadius, inactivePaint);
    }
    canvas.drawCircle(dotsStartX + selectedX, dotsY, dotRadius, activePaint);
  }

  private void moveIndicator(int position, float positionOffset) {
    if (count > 0) {
      // On the last real page the offset is ignored, so the dot stays on the last position instead
      // of sliding past it; elsewhere position 1 with offset 0.5 gives 1.5 * 40 = 60.
      if (position == (count - 1))
        selectedX = (int) (position * 4 * dotRadius);
      else
        selectedX = (int) ((position + positionOffset) * 4 * dotRadius);
      invalidate();
    }
  }

  // 设置指示器是否可见
  public void setVisible(boolean flag) {
    this.visible = flag;
  }

  public void notifyDataChanged() {
    if (adapter != null) adapter.notifyDataSetChanged();
  }

  /**
   * 设置切换时间
   *
   * @param carouselInterval
   */
  public void setCarouselTime(int carouselInterval) {
    // Values below 2000 ms are ignored; the carousel reads the field each time it reposts, so a
    // change applies from the next scheduled run.
    if (carouselInterval != this.carouselInterval && carouselInterval >= 2000) {//时间间隔不能小于2s
      this.carouselInterval = carouselInterval;
    }
  }

  public void setViewPager(ArrayList<ViewPagerBanner> banners) {
    setData(banners, R.layout.item_fragment_banner_index, "1");
  }

  /**
   * Needs bind to have run first, because setupPager uses viewPager and fragmentManager.
   */
  public void setData(ArrayList<ViewPagerBanner> banners, @LayoutRes int layoutRes, String source) {
    this.layoutRes = layoutRes;
    currentIndex = 0;
    if (viewPager != null) viewPager.setCurrentItem(currentIndex, true);
    this.banners = banners;
    this.count = banners.size();
    this.source = source;
    setupPager();
  }

  public void bind(FragmentManager fragmentManager, ViewPager viewPager) {
    this.viewPager = viewPager;
    this.fragmentManager = fragmentManager;
    // The runnable reschedules itself after every run whether or not it advanced, and exceptions
    // from paging are printed without ending the loop.
    this.viewPager.postDelayed(new Runnable() {
      @Override public void run() {
        if (!touching && visible) { //轮播 && 触碰ViewPager不轮播时间 && 只有可见的时候
          try {
            currentIndex = ViewPagerIndicator.this.viewPager.getCurrentItem();//获取当前位置
            ViewPagerIndicator.this.viewPager.setCurrentItem(currentIndex + 1, true);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        ViewPagerIndicator.this.viewPager.postDelayed(this, carouselInterval);
      }
    }, carouselInterval);
    this.viewPager.setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE:
            touching = true;
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            // ACTION_CANCEL is handled like UP, so a cancelled touch also clears touching and lets
            // the carousel resume.
            touching = false;
            break;
        }
        // Returning false leaves the event to the ViewPager, so this listener only observes
        // touches.
        return false;
      }
    });
  }

  /** 只画页码圆点，随 viewPager 翻页移动 */
  public void bindViewPager(int count, ViewPager viewPager) {
    // Dot-only mode: no adapter and no carousel; count is given directly and the listener moves
    // the dot as the pager scrolls.
    this.count = count;
    this.viewPager = viewPager;
    viewPager.addOnPageChangeListener(new PageChangeListener());
    invalidate();
  }

  /** 圆点移到 viewPager 当前页 */
  public void refresh() {
    if (viewPager != null) moveIndicator(viewPager.getCurrentItem(), 0);
  }

  // 初始化ViewPager
  private void setupPager() {

    adapter = new BannerPagerAdapter(fragmentManager);
    viewPager.setAdapter(adapter);

    // The offscreen limit and scroll listener are set only for two or more banners, so a single
    // banner never moves the dot.
    if (banners.size() > 1) {
      viewPager.setCurrentItem(currentIndex, true); //设置起点
      viewPager.setOffscreenPageLimit(2);
      viewPager.addOnPageChangeListener(new PageChangeListener());
    }
  }

  private class PageChangeListener implements ViewPager.OnPageChangeListener {
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      int pos;
      // Maps a virtual page to a real index; with count 3, position 7 gives 7 % 3 = 1.
      if (position >= count) {
        pos = position % count;
      } else {
        pos = position;
      }
      moveIndicator(pos, positionOffset);
    }

    @Override public void onPageSelected(int position) {
    }

    @Override public void onPageScrollStateChanged(int state) {

    }
  }

  private class BannerPagerAdapter extends FragmentStatePagerAdapter {

    private BannerPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public int getCount() {
      int count = 0;
      // 100000 virtual pages for two or more banners let the carousel keep moving forward; one
      // banner gives one page and an empty list none.
      if (banners.size() > 1) {
        count = 100000;         //足够大的页数以实现循环轮播
      } else if (banners.size() == 1) {
        count = 1;
      }
      return count;
    }

    @Override public Fragment getItem(int position) {
      // Uses the outer count, the number of banners, so virtual page 100 with 3 banners loads
      // banner 1; a failure creating the fragment returns null.
      int newPosition = position % count;
      if (banners != null) {
        try {
          return BannerItemFragment.newInstance(banners.get(newPosition), layoutRes, source);
        } catch (Exception ignore) {
        }
      }
      return null;
    }
  }
}
