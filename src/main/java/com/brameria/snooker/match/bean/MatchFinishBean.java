/*
 * Holds the data returned after a match ends: the user id, people count, account, photo, sign
 * count and a list of FriendBean players, all filled by MatchFinishResponseParser. The counts are
 * kept as strings.
 */
package com.brameria.snooker.match.bean;

import com.brameria.snooker.framework.bean.BaseResponse;
import com.brameria.snooker.main.bean.FriendBean;

import java.util.List;

/**
 * 比赛结束后的数据
 *
 */
public class MatchFinishBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public String userid;
	
	public String peoplenum;
	
	public String account;
	
	public String photo;
	
	public String signnum;
	
	/**
	 * Left null when the JSON has no list array.
	 */
	public List<FriendBean> list;

	@Override
	public String toString() {
		return "MatchFinishBean [userid=" + userid + ", peoplenum=" + peoplenum
				+ ", photo=" + photo + ", signnum=" + signnum + ", list="
				+ list + "]";
	}
}
