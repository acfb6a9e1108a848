package com.brameria.snooker.chat.bean;

import com.easemob.chat.EMGroup;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class GroupBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ID
	 */
	@Id
	public String mId;
	/**
	 * 群ID
	 */
	public String groupid;
	/**
	 * 用户ID
	 */
	public String userId;
	/**
	 * 群头像
	 */
	public String photo;
	/**
	 * 群名称
	 */
	public String groupName;

	public EMGroup emGroup;

}
