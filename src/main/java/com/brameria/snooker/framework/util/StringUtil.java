/*
 * Offers null-or-blank, null-or-empty and mobile-number checks on strings.
 */
package com.brameria.snooker.framework.util;

import java.util.regex.Pattern;

/**
 * 字符串判断
 */
public class StringUtil {

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null或只有空白
	 */
	public static boolean isNull(String s) {
		// Whitespace counts as empty here, so "  " is treated as null, while isNullOrEmpty treats
		// it as present.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotNull(String s) {
		return !isNull(s);
	}

	/**
	 * null或空串
	 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 11位手机号，1开头，第二位3-9
	 */
	public static boolean isPhoneNum(String s) {
		// Surrounding spaces are trimmed before matching, so a valid number padded with spaces
		// still passes.
		return s != null && PHONE.matcher(s.trim()).matches();
	}
}
