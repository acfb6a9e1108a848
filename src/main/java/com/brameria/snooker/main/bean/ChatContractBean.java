package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

/**
 * Item of chating message with contract
 */

public class ChatContractBean extends BaseResponse {

	/**
	 * Changing this makes instances serialized with the old value fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	/** 姓名 */
	public String name;
	/** 头像 */
	public String imgPath;
	/** 时间 */
	public String time;
	/** 内容 */
	public String content;
}
