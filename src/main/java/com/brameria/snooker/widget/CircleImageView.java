/*
 * Extends NetWorkImageView and clips everything it draws to a circle. onDraw rebuilds the clip
 * path on every draw from the current size, so it follows resizes. loadBitmap(url, viewId) wraps
 * the parent's loader and restores the earlier drawable if the view is empty once that call
 * returns.
 */
package com.brameria.snooker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brameria.snooker.framework.cacheimage.NetWorkImageView;

/**
 * 圆形头像：图片裁成以控件中心为圆心、短边为直径的圆，可加载网络图片。
 */
public class CircleImageView extends NetWorkImageView {

	private final Path clip = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 加载图片，使用内存缓存；调用处传的是控件自己的id，不是图片，所以加载完成前保留布局给的图片 */
	public void loadBitmap(String url, int viewId) {
		Drawable placeholder = getDrawable();
		loadBitmap(url, 0, true);
		if (getDrawable() == null) {
			setImageDrawable(placeholder);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// The radius is half the shorter side, so a 100x60 view shows a circle 60 pixels across,
		// centred at (50, 30).
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore limit the clip to this view's own drawing, so later drawing on the
		// canvas is not clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
