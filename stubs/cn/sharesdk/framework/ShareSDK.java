package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.framework.utils.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the sharing SDK's entry point (a sharing service): needs no set-up; the platforms
 * it lists are those the app has resources for, a drawable "logo_NAME" and a string "NAME" (the
 * names taken from the app's R.drawable), in name order. Sharing itself goes through Android's
 * share intent (see OnekeyShare).
 */
public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform[] getPlatformList(Context context) {
		List<String> names = new ArrayList<String>();
		try {
			for (Field f : Class.forName(context.getPackageName() + ".R$drawable").getFields()) {
				String name = f.getName();
				if (name.startsWith("logo_") && R.getBitmapRes(context, name) != 0
						&& R.getStringRes(context, name.substring(5)) != 0) {
					names.add(name.substring(5));
				}
			}
		} catch (ClassNotFoundException e) {
			// no R class: no platform
		}
		Collections.sort(names);
		Platform[] platforms = new Platform[names.size()];
		for (int i = 0; i < platforms.length; i++) {
			platforms[i] = new Platform(names.get(i));
		}
		return platforms;
	}
}
