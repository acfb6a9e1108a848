package cn.sharesdk.framework.utils;

import android.content.Context;

/** Stand-in for the sharing SDK's resource lookup: an app resource id by name, 0 when there is none. */
public class R {
	public static int getBitmapRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
