/*
 * Callback for scroll position changes, split into vertical and horizontal cases.
 */
package com.brameria.snooker.widget.myview;

public interface OnScrollChangeListener {

    // 垂直滑动
    public void onScrollVertical(int l, int t, int oldl, int oldt);

    // 水平滑动
    public void onScrollHorizental(int l, int t, int oldl, int oldt);

}
