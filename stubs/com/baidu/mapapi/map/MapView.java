package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's map view (a renderer): a plain view that draws what its
 * {@link BaiduMap} keeps on a plain ground, in a flat projection around the camera centre
 * (256 * 2^zoom pixels per 360 degrees): each marker's icon with its foot on the point, the
 * own-position dot in its accuracy circle, and the popup view as a child above its point. A tap on
 * a marker calls the map's marker-click listener, a long press its long-click listener with the
 * point under the finger. No tiles, no gestures moving the camera.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dp = getResources().getDisplayMetrics().density;
	private final GestureDetector gestures;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setBackgroundColor(0xFFEDE9E0);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = map.overlays.size() - 1; i >= 0; i--) {
					Marker m = (Marker) map.overlays.get(i);
					if (m.position != null && Math.abs(e.getX() - x(m.position)) <= iconWidth(m) / 2 + 8 * dp
							&& e.getY() <= y(m.position) + 8 * dp && e.getY() >= y(m.position) - iconHeight(m) - 8 * dp) {
						map.markerTapped(m);
						return true;
					}
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.longPressed(new LatLng(map.center.latitude - (e.getY() - getHeight() / 2.0) / pxPerDegree(),
						map.center.longitude + (e.getX() - getWidth() / 2.0) / pxPerDegree()));
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing runs in the background, so there is nothing to resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	/** Drops the overlays and the popup. */
	public void onDestroy() {
		map.clear();
	}

	void swapInfoView(InfoWindow old, InfoWindow window) {
		if (old != null) {
			removeView(old.view);
		}
		if (window != null) {
			addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private double pxPerDegree() {
		return 256 * Math.pow(2, map.zoom) / 360;
	}

	private float x(LatLng p) {
		return (float) (getWidth() / 2.0 + (p.longitude - map.center.longitude) * pxPerDegree());
	}

	private float y(LatLng p) {
		return (float) (getHeight() / 2.0 - (p.latitude - map.center.latitude) * pxPerDegree());
	}

	private Bitmap icon(Marker m) {
		return m.icon == null ? null : m.icon.getBitmap(getContext());
	}

	private float iconWidth(Marker m) {
		return icon(m) == null ? 16 * dp : icon(m).getWidth();
	}

	private float iconHeight(Marker m) {
		return icon(m) == null ? 16 * dp : icon(m).getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow w = map.infoWindow;
		if (w != null && w.position != null) {
			View v = w.view;
			int l = (int) x(w.position) - v.getMeasuredWidth() / 2, foot = (int) y(w.position) + w.yOffset;
			v.layout(l, foot - v.getMeasuredHeight(), l + v.getMeasuredWidth(), foot);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay o : map.overlays) {
			Marker m = (Marker) o;
			if (m.position == null) {
				continue;
			}
			float x = x(m.position), y = y(m.position);
			Bitmap b = icon(m);
			if (b != null) {
				canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight(), null);
			} else {
				paint.setColor(0xFFE53935);
				canvas.drawCircle(x, y - 8 * dp, 8 * dp, paint);
			}
		}
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) {
			LatLng p = new LatLng(d.latitude, d.longitude);
			paint.setColor(0x332196F3);
			canvas.drawCircle(x(p), y(p), (float) (d.accuracy * pxPerDegree() / 111320), paint);
			paint.setColor(0xFF2196F3);
			canvas.drawCircle(x(p), y(p), 5 * dp, paint);
		}
	}
}
