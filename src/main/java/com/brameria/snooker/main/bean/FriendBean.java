/*
 * Profile, match counts and state of one friend, nearly all kept as Strings, with mId as the
 * xUtils @Id key for database storage.
 */
package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;
import com.lidroid.xutils.db.annotation.Id;

public class FriendBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	@Id
	public String mId;
	public String account;
	public String backimg;
	public String ballage;
	public String bank;
	public String breakpromisenum;
	public String championnum;
	public String createtime;
	public String hobby;
	public String integral;
	public String length;
	public String logintime;
	public String matchnum;
	public String name;
	public String nickname;
	public String photo;
	public String sex;
	public String sign;
	public String signtime;
	/**
	 * An int, unlike the string fields around it.
	 */
	public int type;
	public String updatetime;
	public String userid;
	public String winsessionnum;
	public String issign;
	public String sessionnum;
	public String prizenum;
	public String makematchnum;
	public String islook;
	public String number;
	public String smallphoto;

	public String isExist;
	public String matchIntegral;
	public String insertType;
	
	/**
	 * Not set by any shown code, so it starts false.
	 */
	public boolean isSelect;
	/**
	 * Joins account and name with a space; a null field prints as "null".
	 */
	@Override
	public String toString() {
		return account + " " + name;
	}

}
