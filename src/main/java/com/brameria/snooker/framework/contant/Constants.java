package com.brameria.snooker.framework.contant;

/**
 * 全局常量和标记
 */
public class Constants {

	/**
	 * 会话列表有变化，聊天页回到前台时刷新一次
	 */
	public static boolean isHasConvaction = false;
}
