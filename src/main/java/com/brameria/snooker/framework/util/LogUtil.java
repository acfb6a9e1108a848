/*
 * Sends app log messages to android.util.Log at a chosen level. Every overload funnels into the
 * four-argument method, and the one-argument form logs at INFO under the tag "callback". The isLog
 * constant can switch all output off.
 */
package com.brameria.snooker.framework.util;

import android.util.Log;

/**
 * 
 * Log工具类
 */
public class LogUtil {
	private final static boolean isLog = true;
	private final static String DEFAULT_TAG = "callback";

	/**
	 * 
	 * @param tag
	 * @param level
	 * @param msg
	 * @param tr
	 */
	public static void log(String tag, int level, String msg, Throwable tr) {
		if (isLog) {
			// Levels other than the five handled, such as Log.ASSERT, log nothing.
			switch (level) {
			case Log.VERBOSE:
				if (tr == null) {
					Log.v(tag, msg);
				} else
					Log.v(tag, msg, tr);
				break;
			case Log.DEBUG:
				if (tr == null) {
					Log.d(tag, msg);
				} else
					Log.d(tag, msg, tr);
				break;
			case Log.INFO:
				if (tr == null) {
					Log.i(tag, msg);
				} else
					Log.i(tag, msg, tr);
				break;
			case Log.WARN:
				if (tr == null) {
					Log.w(tag, msg);
				} else
					Log.w(tag, msg, tr);
				break;
			case Log.ERROR:
				if (tr == null) {
					Log.e(tag, msg, tr);
				} else
					Log.e(tag, msg, tr);
				break;

			}
		}
	}

	public static void log(String tag, int level, String msg) {
		log(tag, level, msg, null);
	}

	public static void log(String msg) {
		log(DEFAULT_TAG, Log.INFO, msg, null);
	}

}
