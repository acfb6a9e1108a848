/*
 * ImageView that shows a placeholder while ImageLoader fetches an image, and that can clip its
 * drawing to a rounded rectangle. loadBitmap records the requested URL, so a view reused in a list
 * shows only the result for its latest URL. onDraw applies the clip using the radius and flag
 * fields, which come from XML attributes or the setters.
 */
package com.brameria.snooker.framework.cacheimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brameria.snooker.R;

/**
 * 加载网络图片的ImageView：加载中和加载失败时显示默认图片；可显示圆角
 * (属性roundWidth/roundHeight为圆角的横向/纵向半径，isShowRoundCorner为是否显示圆角)。
 */
public class NetWorkImageView extends ImageView {

	private boolean isShowRoundCorner;
	private int xRadius, yRadius;
	/**
	 * Last URL passed to loadBitmap; the load callback compares against it to drop stale results.
	 */
	private String url;
	/**
	 * Reused across draws so that onDraw allocates nothing.
	 */
	private final Path clip = new Path();
	private final RectF rect = new RectF();

	public NetWorkImageView(Context context) {
		this(context, null);
	}

	public NetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NetWorkImageView);
		xRadius = a.getDimensionPixelSize(R.styleable.NetWorkImageView_roundWidth, 0);
		yRadius = a.getDimensionPixelSize(R.styleable.NetWorkImageView_roundHeight, 0);
		isShowRoundCorner = a.getBoolean(R.styleable.NetWorkImageView_isShowRoundCorner, false);
		a.recycle();
	}

	public void setIsShowRoundCorner(boolean isShowRoundCorner) {
		this.isShowRoundCorner = isShowRoundCorner;
		invalidate();
	}

	public void setXRadius(int xRadius) {
		this.xRadius = xRadius;
		invalidate();
	}

	public void setYRadius(int yRadius) {
		this.yRadius = yRadius;
		invalidate();
	}

	/**
	 * 加载图片：先显示默认图片，加载成功后显示网络图片，失败则保留默认图片。
	 * 在列表中复用时只显示最后一次请求的图片。
	 * 
	 * @param url 网络地址或本地文件路径
	 * @param defaultResId 默认图片
	 * @param isCache 是否使用内存缓存
	 */
	public void loadBitmap(final String url, int defaultResId, boolean isCache) {
		this.url = url;
		// A cache hit is shown at once, with no placeholder and no load.
		Bitmap cached = isCache ? ImageLoader.getCached(url) : null;
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		setImageResource(defaultResId);
		ImageLoader.load(url, isCache, new ImageLoader.Callback() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				// A failed load keeps the placeholder. A result whose URL no longer matches,
				// because the view was rebound, is ignored, and a null URL never matches.
				if (bitmap != null && url != null && url.equals(NetWorkImageView.this.url)) {
					setImageBitmap(bitmap);
				}
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clip applies only when the flag is on and at least one radius is above zero;
		// otherwise the image draws unclipped.
		if (isShowRoundCorner && (xRadius > 0 || yRadius > 0)) {
			clip.reset();
			rect.set(0, 0, getWidth(), getHeight());
			clip.addRoundRect(rect, xRadius, yRadius, Path.Direction.CW);
			// save and restore confine the clip to this view's own drawing.
			canvas.save();
			canvas.clipPath(clip);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
