/*
 * Validates account names against a single whitelist pattern; null fails.
 */
package com.brameria.snooker.framework.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class VerifyCheck {

	/** 汉字、字母、数字、下划线，2到16个字 */
	private static final Pattern ACCOUNT = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,16}$");

	/**
	 * 昵称/账号格式
	 */
	public static boolean isAccountVerify(String account) {
		// Both ends of the pattern are anchored and there is no trimming, so a leading or trailing
		// space makes the check fail.
		return account != null && ACCOUNT.matcher(account).matches();
	}
}
