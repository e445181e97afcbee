/*
 * A ViewPager whose swiping can be switched off with setCanScroll, which defaults to true. While
 * canScroll is false, it neither intercepts nor handles touches, so children and parents get them.
 * It also reports that it cannot scroll horizontally.
 */
package com.melverix.wifimouse.HD.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager{
	
	private boolean canScroll = true;

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Takes effect on the next touch event; pages can still change through ViewPager's
	 * setCurrentItem.
	 */
	public void setCanScroll(boolean canScroll){
		this.canScroll = canScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScroll ? super.onInterceptTouchEvent(ev) : false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll ? super.onTouchEvent(ev) : false;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean canScrollHorizontally(int direction) {
		return canScroll ? super.canScrollHorizontally(direction) : false;
	}
	
}
