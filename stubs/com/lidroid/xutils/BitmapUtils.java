package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils 2's BitmapUtils: loads an http(s) url or a file path on a background thread
 * (kept in a small memory cache) and sets it on the view (an ImageView's image, else the view's
 * background), showing the config's loading drawable meanwhile and its failed drawable on failure.
 * A view given a newer url before an older one arrives keeps the newer.
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	private static final int MAX_SIDE = 1024;
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final Map<View, String> PENDING = new WeakHashMap<View, String>();
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public void display(View container, String uri) {
		display(container, uri, null);
	}

	/** Call on the UI thread. */
	public void display(final View container, final String uri, BitmapDisplayConfig config) {
		final BitmapDisplayConfig c = config == null ? new BitmapDisplayConfig() : config;
		Bitmap cached = uri == null ? null : CACHE.get(uri);
		if (uri == null || uri.trim().isEmpty() || cached != null) {
			PENDING.remove(container);
			show(container, cached != null ? new BitmapDrawable(context.getResources(), cached) : c.getLoadFailedDrawable());
			return;
		}
		PENDING.put(container, uri);
		show(container, c.getLoadingDrawable());
		POOL.execute(() -> {
			Bitmap bitmap = null;
			try {
				bitmap = load(uri);
			} catch (Exception e) {
				Log.w(TAG, "can't load " + uri + ": " + e);
			}
			if (bitmap != null) {
				CACHE.put(uri, bitmap);
			}
			final Bitmap b = bitmap;
			MAIN.post(() -> {
				if (uri.equals(PENDING.get(container))) {
					PENDING.remove(container);
					show(container, b != null ? new BitmapDrawable(context.getResources(), b) : c.getLoadFailedDrawable());
				}
			});
		});
	}

	private static void show(View view, Drawable drawable) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}

	/** Decodes the image, scaled down by a power of two to at most MAX_SIDE a side. */
	private static Bitmap load(String uri) throws Exception {
		byte[] data;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				data = out.toByteArray();
			} finally {
				conn.disconnect();
			}
		} else {
			data = java.nio.file.Files.readAllBytes(new java.io.File(uri.startsWith("file://") ? uri.substring(7) : uri).toPath());
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		o.inJustDecodeBounds = false;
		o.inSampleSize = 1;
		while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) {
			o.inSampleSize *= 2;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}
}
