package com.brameria.snooker.widget;

import android.content.Context;

import com.brameria.snooker.framework.util.DensityUtil;

/**
 * dp与px的换算
 */
public class DisplayUtil {

	/** dp转px，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}
}
