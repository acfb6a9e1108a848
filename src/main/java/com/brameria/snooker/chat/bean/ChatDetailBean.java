package com.brameria.snooker.chat.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

/**
 * Display fields for one chat entry. All of them, time included, are plain strings.
 */
public class ChatDetailBean extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * 头像地址
	 */
	public String imgPath;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 发来的时间
	 */
	public String time;
	/**
	 * 类型
	 */
	public String type;
	/**
	 * 内容
	 */
	public String content;
}
