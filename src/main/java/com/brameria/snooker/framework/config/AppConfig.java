/*
 * Reads appconfig.properties from the assets and copies eight named keys into a new AppInfo.
 */
package com.brameria.snooker.framework.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets中的应用配置
 */
public class AppConfig {

	public static final String CONFIG_FILE = "appconfig.properties";

	public static AppInfo getAppConfigInfo(Context context) {
		AppInfo appInfo = new AppInfo();
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try {
				properties.load(in);
			} finally {
				// The stream is closed even when parsing throws.
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file is only printed; the method still returns an AppInfo,
			// with null for each key that was not loaded.
			e.printStackTrace();
		}
		appInfo.serverAddress = properties.getProperty("serverAddress");
		appInfo.ver = properties.getProperty("ver");
		appInfo.api_user = properties.getProperty("api_user");
		appInfo.api_pwd = properties.getProperty("api_pwd");
		appInfo.os = properties.getProperty("os");
		appInfo.crc = properties.getProperty("crc");
		appInfo.appKey = properties.getProperty("appKey");
		appInfo.sourceId = properties.getProperty("sourceId");
		return appInfo;
	}
}
