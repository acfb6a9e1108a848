/*
 * Loads an image through ImageLoader and hands the listener a circular crop of it. toRound takes
 * the centred square whose side is the shorter dimension and paints a disc filled from that
 * square, leaving the corners transparent.
 */
package com.brameria.snooker.match.loadbitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.brameria.snooker.framework.cacheimage.ImageLoader;

/**
 * 加载图片并裁成圆形
 */
public class RoundBitmap {

	public interface OnFinishListener {
		/** 在UI线程调用，加载失败时bitmap为null */
		void finished(Bitmap bitmap);
	}

	/**
	 * 后台加载url(网络地址或本地路径)的图片，取中间的正方形裁成圆形后回调
	 */
	public void getBitmap(String url, final OnFinishListener listener) {
		ImageLoader.load(url, true, new ImageLoader.Callback() {
			@Override
			public void onLoaded(Bitmap bitmap) {
				// A failed load skips cropping and forwards null.
				listener.finished(bitmap == null ? null : toRound(bitmap));
			}
		});
	}

	private static Bitmap toRound(Bitmap src) {
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		android.graphics.Matrix m = new android.graphics.Matrix();
		// Shifting the shader centres the square: a 200x100 source gives size 100 and offsets of
		// -50 on x and 0 on y.
		m.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		paint.setShader(shader);
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
