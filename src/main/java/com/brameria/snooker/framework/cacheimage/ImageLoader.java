/*
 * Loads a bitmap from an http/https URL or a local path on a pool of three background threads,
 * decodes it scaled down to MAX_SIDE, can store it in a shared memory cache keyed by the URL
 * string, and posts the result to the main thread. getCached reads that cache directly, so a
 * caller can show a hit without a thread hop.
 */
package com.brameria.snooker.framework.cacheimage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.ImageUtil;
import com.brameria.snooker.framework.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：在后台线程读取网络(http/https)或本地文件图片，按需放入内存缓存，回到UI线程回调。
 */
public final class ImageLoader {

	public interface Callback {
		/** 在UI线程调用，加载失败时bitmap为null */
		void onLoaded(Bitmap bitmap);
	}

	/** 解码后的最长边不超过此值 */
	private static final int MAX_SIDE = 1024;
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * Capacity is 8 MB counted in bitmap bytes, because sizeOf returns getByteCount. For example,
	 * a 1024x768 bitmap at 4 bytes per pixel costs 3 MB, so two of them fit.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private ImageLoader() {
	}

	public static Bitmap getCached(String url) {
		return url == null ? null : CACHE.get(url);
	}

	/**
	 * @param cache 为true时先查内存缓存，加载成功后放入缓存
	 */
	public static void load(final String url, final boolean cache, final Callback callback) {
		Bitmap cached = cache ? getCached(url) : null;
		// A cache hit, a null URL or a blank URL calls back at once on the calling thread, not the
		// main thread, with the cached bitmap or null.
		if (cached != null || url == null || url.trim().length() == 0) {
			callback.onLoaded(cached);
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(url);
				} catch (Exception e) {
					LogUtil.log("图片加载失败 " + url + " " + e);
				}
				if (bitmap != null && cache) {
					CACHE.put(url, bitmap);
				}
				final Bitmap result = bitmap;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.onLoaded(result);
					}
				});
			}
		});
	}

	/** 读取并解码，最长边不超过MAX_SIDE */
	private static Bitmap decode(String url) throws Exception {
		byte[] data;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				CommonUtil.copy(in, out);
				data = out.toByteArray();
			} finally {
				// The connection is released even when reading fails.
				conn.disconnect();
			}
		} else {
			data = Files.readAllBytes(new File(url.startsWith("file://") ? url.substring(7) : url).toPath());
		}
		return ImageUtil.decode(data, MAX_SIDE);
	}
}
