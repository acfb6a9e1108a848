package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the map SDK's start-up call: the stand-in map needs no set-up, so it does nothing. */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
