package com.brameria.snooker.widget;

import android.content.Context;

/**
 * dp与px的换算
 */
public class DisplayUtil {

	/** dp转px，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
