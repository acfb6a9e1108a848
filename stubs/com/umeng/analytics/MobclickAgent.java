package com.umeng.analytics;

import android.content.Context;

/** Stand-in for the analytics SDK: nothing is collected or sent; every call does nothing. */
public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
