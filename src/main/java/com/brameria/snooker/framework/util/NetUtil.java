/*
 * Reports connectivity through ConnectivityManager and reads device and SIM identifiers through
 * TelephonyManager. isNetDeviceAvailable scans every network the system knows and then falls back
 * to isNetAvailable's active-network check. The identifier getters return null when the service is
 * missing or anything throws.
 */
package com.brameria.snooker.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态和设备标识
 */
public class NetUtil {

	/**
	 * 当前网络是否已连接可用
	 */
	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which yields false.
		return info != null && info.isConnected();
	}

	/**
	 * 是否有已连接的网络设备（wifi、移动网络等任一）
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetDeviceAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// Any connected entry counts, even if it is not the default network.
		NetworkInfo[] infos = cm.getAllNetworkInfo();
		if (infos != null) {
			for (NetworkInfo info : infos) {
				if (info != null && info.isConnected()) {
					return true;
				}
			}
		}
		// Reached when the scan finds nothing connected or the array is null.
		return isNetAvailable(context);
	}

	/**
	 * 设备号，没有权限或取不到时为null
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		// The catch turns any exception, such as a SecurityException when the phone-state
		// permission is lacking, into null.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 手机卡串号，没有权限或取不到时为null
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}
}
