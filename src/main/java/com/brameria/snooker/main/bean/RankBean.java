/*
 * A ranking-list entry with player profile and counts stored as strings, plus int flags, and mId
 * as the xUtils @Id key.
 */
package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;
import com.lidroid.xutils.db.annotation.Id;

public class RankBean extends BaseResponse{

	@Id
	public String mId;//Id
	public String account;
	public String ballage;
	/**
	 * RankAdapter compares this with "1", "2" and "3" to pick a medal, so it must hold the bare
	 * place number.
	 */
	public String bank;
	public String breakpromisenum;
	public String championnum;
	public String createtime;
	public String hobby;
	public String integral;
	public int isAllCountry;
	//是否我的排名
	public boolean isMine;
	public int state;
	
	public String makematchnum;
	public String matchnum;
	
	public String name;
	public String photo;
	
	public String sessionnum;
	public String sex;
	public String sign;
	/**
	 * RankAdapter passes this int to CommonUtil.getMemberType for the member icon.
	 */
	public int type;
	
	public String updatetime;
	public String userid;
	public String prizenum;
	public String winsessionnum;
	
}
