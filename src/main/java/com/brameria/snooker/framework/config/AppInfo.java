package com.brameria.snooker.framework.config;

/**
 * Plain holder for request parameters; every field is public and stays null or 0 until assigned.
 */
public class AppInfo {
	public String ver;// 接口版本
	public String uid;// 用户id
	public String api_user; // 接口用户名
	public String api_pwd; // 接口密码
	public String imsi; // 手机串号
	public String imei; // 设备号
	public String os; // 操作系统
	public String osVersion; // 操作系统版本
	public String crc; // 校验码
	public String appKey; // 应用类型
	public String sourceId; // 渠道号
	public int appVersionCode; // App版本号
	public String serverAddress; // 服务器地址
}
