/*
 * Holds a notification's title, content and time as strings, plus mId, which xUtils uses as the
 * primary key.
 */
package com.brameria.snooker.receiver.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 推送通知，由NotifycationDao存到数据库
 */
public class NotifycationBean {

	/**
	 * xUtils数据库的主键，与通知内容无关
	 */
	@Id
	public String mId;
	public String title; // 标题
	public String content; // 内容
	public String time; // 通知时间
}
