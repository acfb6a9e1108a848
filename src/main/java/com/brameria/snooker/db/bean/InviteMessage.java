/*
 * Holds one friend request or group application with its status. id stays 0 until InviteMessgeDao
 * sets it from the stored row, and friendBean is filled in later from the server.
 */
package com.brameria.snooker.db.bean;

import com.brameria.snooker.main.bean.FriendBean;

/**
 * 好友请求或加群申请，及其处理状态
 */
public class InviteMessage {
	/**
	 * The row id in new_friends_msgs; InviteMessgeDao.updateMessage addresses the row by it.
	 */
	private int id;
	private String from;
	/** 加群申请的群ID，好友请求为null */
	private String groupId;
	private String groupName;
	private String reason;
	/**
	 * Stored as its ordinal by InviteMessgeDao.
	 */
	private InviteMesageStatus status;
	/** 发送人的资料，从服务器获取后填入 */
	private FriendBean friendBean;

	public InviteMessage(String from, String groupId, String groupName, String reason, InviteMesageStatus status) {
		this.from = from;
		this.groupId = groupId;
		this.groupName = groupName;
		this.reason = reason;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getReason() {
		return reason;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	/**
	 * Changes only this object; the stored row changes only through InviteMessgeDao.updateMessage.
	 */
	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public FriendBean getFriendBean() {
		return friendBean;
	}

	public void setFriendBean(FriendBean friendBean) {
		this.friendBean = friendBean;
	}

	/**
	 * 存入数据库的是序号，顺序不可改动
	 */
	public enum InviteMesageStatus {
		/** 对方请求加你为好友 */
		BEINVITEED,
		/** 对方拒绝了你的好友请求 */
		BEREFUSED,
		/** 对方同意了你的好友请求 */
		BEAGREED,
		/** 对方申请加入你的群 */
		BEAPPLYED,
		/** 你已同意 */
		AGREED,
		/** 你已拒绝 */
		REFUSED
	}
}
