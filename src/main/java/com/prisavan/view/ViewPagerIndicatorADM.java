/*
 * Draws page dots for a ViewPager and runs it as a looping, auto-advancing carousel of ad items
 * whose pages can remove themselves. bind supplies the pager and FragmentManager and restarts
 * carouselTask; one of the four setDataFor* methods then records which host fragment owns the
 * carousel and builds the adapter. Each AMFragment page gets itemDeleteListener, which removes the
 * item, writes the shorter list to the app-wide ad data, stops the carousel and hands the list
 * back to the recorded host. Scroll callbacks fold virtual pages onto real indexes to move the
 * highlighted dot.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.fragments.AMFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FindFragment;

import java.util.ArrayList;

import ad.OnPositionListener;
import app.util.ListUtils;

public class ViewPagerIndicatorADM extends View {

  private float dotsX, dotsY, selectedX;

  private float dotRadius = 10;

  private Paint activePaint, inactivePaint;

  private ViewPager viewPager;

  private int count = 0;

  public FragmentManager fragmentManager;

  private AdmPagerAdapter adapter;

  private int layoutRes;

  private HomeFragment homeFragment;
  private ModuleHomeFragment1 moduleFragment;
  private FindFragment findFragment;
  private HomeFragmentTwo homeFragmentTwo;

  public boolean visible = false;

  private int currentIndex = 0;

  private int carouselInterval = 5000;

  public boolean touching;

  private ArrayList<ADMData.ListBean> items;

  public ViewPagerIndicatorADM(Context context, AttributeSet attrs) {
    super(context, attrs);
    inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Colours come from fixed resources here, not from XML attributes.
    inactivePaint.setColor(context.getResources().getColor(R.color.ge2e2e2));
    activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    activePaint.setColor(context.getResources().getColor(R.color.theme_bar_title));
  }

  @Override protected void onDraw(Canvas canvas) {
    // Dots are 4 * dotRadius apart starting at half the width less 1.5 * dotRadius per extra dot;
    // width 400 and count 3 put them at 170, 210 and 250.
    dotsX = (int) (getWidth() / 2 - (count - 1) * 1.5 * dotRadius);
    dotsY = getHeight() / 5 * 4;
    for (int i = 0; i < count; i++) {
      canvas.drawCircle(dotsX + dotRadius * 4 * i, dotsY, dotRadius, inactivePaint);
    }
    canvas.drawCircle(dotsX + selectedX, dotsY, dotRadius, activePaint);
  }

  private void moveIndicator(int position, float positionOffset) {
    if (count > 0) {
      // On the last real page the offset is ignored so the dot does not slide past the last
      // position; position 1 with offset 0.5 gives 60.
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
    // Values below 2000 ms are ignored; carouselTask reads the field on each repost, so a change
    // applies from the next run.
    if (carouselInterval != this.carouselInterval && carouselInterval >= 2000) {//时间间隔不能小于2s
      this.carouselInterval = carouselInterval;
    }
  }

  /**
   * Only this variant hides the AMFragment close button, through a static flag shared by all
   * AMFragment instances. Each setDataFor* variant needs bind to have run first and stores its
   * host in its own field without clearing the others.
   */
  public void setDataForHome(ArrayList<ADMData.ListBean> items, @LayoutRes int layoutRes, HomeFragment homeFragment) {
    AMFragment.showCloseButton = false;
    this.layoutRes = layoutRes;
    this.homeFragment = homeFragment;
    currentIndex = 0;
    if (viewPager != null) viewPager.setCurrentItem(currentIndex, true);
    this.items = items;
    this.count = items.size();
    setupPager();
  }

  public void setDataForModule(ArrayList<ADMData.ListBean> items, @LayoutRes int layoutRes, ModuleHomeFragment1 moduleFragment) {
    this.layoutRes = layoutRes;
    this.moduleFragment = moduleFragment;
    currentIndex = 0;
    if (viewPager != null) viewPager.setCurrentItem(currentIndex, true);
    this.items = items;
    this.count = items.size();
    setupPager();
  }

  public void setDataForFind(ArrayList<ADMData.ListBean> items, @LayoutRes int layoutRes, FindFragment findFragment) {
    this.layoutRes = layoutRes;
    this.findFragment = findFragment;
    currentIndex = 0;
    if (viewPager != null) viewPager.setCurrentItem(currentIndex, true);
    this.items = items;
    this.count = items.size();
    setupPager();
  }

  public void setDataForHomeTwo(ArrayList<ADMData.ListBean> items, @LayoutRes int layoutRes, HomeFragmentTwo homeFragmentTwo) {
    this.layoutRes = layoutRes;
    this.homeFragmentTwo = homeFragmentTwo;
    currentIndex = 0;
    if (viewPager != null) viewPager.setCurrentItem(currentIndex, true);
    this.items = items;
    this.count = items.size();
    setupPager();
  }

  public void bind(FragmentManager fragmentManager, ViewPager viewPager) {
    this.viewPager = viewPager;
    this.fragmentManager = fragmentManager;
    // Removing before posting keeps repeated bind calls from stacking extra runs of carouselTask
    // on this pager.
    this.viewPager.removeCallbacks(carouselTask);
    this.viewPager.postDelayed(carouselTask, carouselInterval);
    this.viewPager.setOnTouchListener(new OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE:
            touching = true;
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            touching = false;
            break;
        }
        // Returning false leaves the event to the ViewPager, so this listener only observes
        // touches.
        return false;
      }
    });
  }

  // 初始化ViewPager
  private void setupPager() {

    adapter = new AdmPagerAdapter(fragmentManager);
    viewPager.setAdapter(adapter);

    // The offscreen limit and scroll listener are set only for two or more items.
    if (items.size() > 1) {
      viewPager.setCurrentItem(currentIndex, true); //设置起点
      viewPager.setOffscreenPageLimit(2);
      viewPager.addOnPageChangeListener(new AdmPageChangeListener());
    }
  }

  //自动轮播任务，执行后会再次投递自身
  Runnable carouselTask = new Runnable() {
    // Reposts itself after every run whether or not it advanced; only removeCallbacks, as in bind
    // and itemDeleteListener, ends the loop.
    @Override public void run() {
      if (!touching && visible) { //轮播 && 触碰ViewPager不轮播时间 && 只有可见的时候
        try {
          currentIndex = viewPager.getCurrentItem();//获取当前位置
          viewPager.setCurrentItem(currentIndex + 1, true);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      viewPager.postDelayed(this, carouselInterval);
    }
  };

  private class AdmPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      int pos;
      // Maps a virtual page to a real index; with count 3, position 7 gives 1.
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

  private OnPositionListener itemDeleteListener = new OnPositionListener() {
    @Override public void onPositionChanged(int position) {
      // Positions at or past the end are ignored. The host is chosen in a fixed order, module,
      // find, second home, else home, so when several hosts were set the earliest in that order
      // receives the list.
      if (ListUtils.isEmpty(items)) return;
      if (position < items.size()) {
        items.remove(position);
        count = items.size();
        notifyDataChanged();
        App.getAppInstance().admData.setList(items);
        // Stops auto-advance until bind posts carouselTask again.
        viewPager.removeCallbacks(carouselTask);
        if (moduleFragment != null) {
          moduleFragment.showAdm(items);
        } else if (findFragment != null) {
          findFragment.showAdm(items);
        } else if (homeFragmentTwo != null) {
          homeFragmentTwo.showMiddleAds(items);
        } else {
          homeFragment.showAdmBanners(items);
        }
      }
    }
  };

  private class AdmPagerAdapter extends FragmentStatePagerAdapter {

    private AdmPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public int getCount() {
      int count = 0;
      // 100000 virtual pages for two or more items let the carousel keep moving forward; one item
      // gives one page and an empty list none.
      if (items.size() > 1) {
        count = 100000;         //足够大的页数以实现循环轮播
      } else if (items.size() == 1) {
        count = 1;
      }
      return count;
    }

    @Override public Fragment getItem(int position) {
      // count is the current item count, which shrinks after each deletion; the real index is
      // passed to the fragment along with the item, and every page gets itemDeleteListener.
      int newPosition = position % count;
      if (items != null) {
        try {
          AMFragment amFragment = AMFragment.newInstance(items.get(newPosition), layoutRes, newPosition);
          amFragment.setListener(itemDeleteListener);
          return amFragment;
        } catch (Exception ignore) {
          ignore.printStackTrace();
        }
      }
      // Any failure while building the fragment, such as an index that is stale after a removal,
      // ends up here as an empty page.
      return new Fragment();
    }
  }
}
