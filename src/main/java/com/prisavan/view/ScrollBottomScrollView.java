/*
 * Scroll view that tells a listener once each time the content is scrolled to its bottom.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 当手动上拉至底部时，回调该接口
 */
public class ScrollBottomScrollView extends ScrollView {

	/**
	 * 底部次数计数：当手指拖动到底部时次数计数，防止回调多次onBottomReached方法
	 */
	private int bottomHitCount=0;
	
	public ScrollBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private ScrollBottomListener listener;

	public void setScrollBottomListener(ScrollBottomListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		View view = getChildAt(0);
		// The bottom is reached when the visible height plus the scroll offset equals the first
		// child's height. The counter fires the listener only on the first such event and resets
		// on leaving the bottom.
		if ((getHeight() + getScrollY()) == (view.getHeight())) {
			bottomHitCount++;
			if (bottomHitCount==1 && listener!=null) {
				listener.onBottomReached();
			}
		}else {
			bottomHitCount=0;
		}
	}
	
	
	public interface ScrollBottomListener{
		void onBottomReached();
	}
	
}
