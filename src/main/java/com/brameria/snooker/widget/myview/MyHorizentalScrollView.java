/*
 * A HorizontalScrollView that reports every scroll-position change to one optional listener before
 * the normal HorizontalScrollView handling runs.
 */
package com.brameria.snooker.widget.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.HorizontalScrollView;

public class MyHorizentalScrollView extends HorizontalScrollView {
	
	private GestureDetector gestureDetector;
	/**
	 * 设置监听
	 */
	private com.brameria.snooker.widget.myview.OnScrollChangeListener li;
    public double SCROLL_ANGLE = 90;   
	
	public MyHorizentalScrollView(Context context) {
		super(context);
	}
	public MyHorizentalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	public MyHorizentalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initView(Context ct,AttributeSet attrs) {
		if(isInEditMode()) return;
		 
	}
	
	
	/**
	 * 界面变化 回调
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		//调用 滑动监听
		if(li!=null){
			// The listener receives the new and old offsets in the order the framework passes
			// them; with no listener set, scrolling behaves like a plain HorizontalScrollView.
			li.onScrollHorizental(l, t, oldl, oldt);
		}
		
		super.onScrollChanged(l, t, oldl, oldt);
	}
	 
	/**
	 * 设置滑动监听
	 * @param li
	 */
	public void setOnScrollChangeListener(com.brameria.snooker.widget.myview.OnScrollChangeListener li){
		// Only one listener is kept: a later call replaces the earlier one, and null stops the
		// callbacks.
		this.li = li;
	}

}
