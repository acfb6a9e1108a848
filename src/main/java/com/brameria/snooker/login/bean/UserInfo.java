/*
 * Holds one user's profile as strings, serializable for passing between components and stored as a
 * local database row.
 */
package com.brameria.snooker.login.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class UserInfo implements Serializable{
	private static final long serialVersionUID = 7186526560446769302L;
	/**
	 * Marks id as the primary key used when xUtils DbUtils saves and finds rows of this class.
	 */
	@Id
	public String id; // 用户id
	public String updatetime; // 最后一次修改用户信息的时间
	public String codetime; // 获取验证码时间
	public String duetime; // 到期时间
	public String account; // 账号

	public String code; // 验证码

	public String isnormal; // 激活状态
	public String name; // 姓名
	public String ballage; // 球龄
	public String sex; // 性别
	public String hobby; // 台球爱好
	public String photo; // 高清图片
	public String smallphoto; // 小头像
	public String type; // 用户类型
	public String backimg;//背景图片地址

	@Override
	public String toString() {
		// Lists every field except smallphoto and backimg, including the code value.
		return "UserInfo [id=" + id + ", updatetime=" + updatetime + ", codetime=" + codetime + ", duetime=" + duetime
				+ ", account=" + account + ", code=" + code + ", isnormal=" + isnormal + ", name=" + name + ", ballage=" + ballage
				+ ", sex=" + sex + ", hobby=" + hobby + ", photo=" + photo + ", type=" + type + "]";
	}
	
	
}
