/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes each byte as two lowercase hex
 * digits.
 */
package com.brameria.snooker.framework.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 校验工具
 */
public class CrcUtil {

	/**
	 * 字符串UTF-8字节的MD5，32位小写十六进制
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking after the shift drops the sign extension of negative bytes: byte -1
				// gives nibbles 15 and 15, so it prints as "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
