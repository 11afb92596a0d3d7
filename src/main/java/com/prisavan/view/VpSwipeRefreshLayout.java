/*
 * Sorts each gesture inside a SwipeRefreshLayout into horizontal drags, which it stops
 * intercepting so a child can take them, and other moves, which go on to the refresh handling. At
 * each stage it calls the OnToggleListener with a pair of flags.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import ad.OnToggleListener;

/**
 * 拦截上下事件分发, 把上下左右滑动的事件分类,使其滑动操作独立出来
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
  private float downX, downY;//当前手指按下的坐标
  /**
   * System touch slop in pixels; horizontal movement must exceed it before a drag counts as
   * horizontal.
   */
  private final int touchSlop; //滑动最小距离
  private OnToggleListener listener; //通知外部, 进行相应的禁止或打开滑动操作
  private boolean horizontalDrag;//是否是水平方向的拖动

  public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public void setOntocherListener(OnToggleListener l) {
    listener = l;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downY = ev.getY();
        downX = ev.getX();
        horizontalDrag = false;//"按下"事件，把我们的标识位复位
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        horizontalDrag = false;
        if (listener != null) {
          listener.onToggle(false, horizontalDrag);
        }
        break;
      case MotionEvent.ACTION_MOVE://已判定为水平拖动时不拦截
        // Once a gesture is judged horizontal, every later move is left to the child until the
        // next DOWN resets the flag.
        if (horizontalDrag) return false;
        float y = ev.getY();
        float xDiff = Math.abs(ev.getX() - this.downX);
        float yDiff = Math.abs(y - this.downY);
        // Example: with slop 8, a move of 12 across and 5 down is horizontal; 12 across and 15
        // down is not, so the listener gets (false, true) and the refresh layout may take the
        // gesture.
        if (xDiff > this.touchSlop && xDiff > yDiff) {
          horizontalDrag = true;
          return false;
        }
        if (listener != null) {
          listener.onToggle(false, true);
        }
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override public boolean canChildScrollUp() {
    // SwipeRefreshLayout calls this during touch handling; each time the child is at its top, the
    // listener gets (true, false).
    if (!super.canChildScrollUp()) {
      if (listener != null) {
        listener.onToggle(true, false);
      }
    }
    return super.canChildScrollUp();
  }
}
