/*
 * One match record with its venue, time, fees, rules, organiser profile, join and sign-in state,
 * and coordinates. Every field is a String, lon and lat included, so numeric use needs parsing.
 * sortId is the xUtils @Id key and is separate from id.
 */
package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;
import com.lidroid.xutils.db.annotation.Id;

public class MatchBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	@Id
	public String sortId;
	public String id, address, matchtime, title, peoplenum, bonus, applyprice;
	public String rule, format, letball, message, pricetype, userid, city,
			realtime, playball, isjoin, photo, account, name, ballage, sex,
			hobby, state;
	public String groupid;
	public String isapply;
	public String type;
	public String issign;
	public String password;
	public String lon, lat;
	public String servertime;
	public String matchid;
	public String applynum, signnum, isAll;
	public String applyuser;
	public String smallphoto;
	/**
	 * Prints most fields but leaves out sortId, type, password, matchid, isAll, applyuser and
	 * smallphoto.
	 */
	@Override
	public String toString() {
		return "MatchBean [id=" + id + ", address=" + address + ", matchtime="
				+ matchtime + ", title=" + title + ", peoplenum=" + peoplenum
				+ ", bonus=" + bonus + ", applyprice=" + applyprice + ", rule="
				+ rule + ", format=" + format + ", letball=" + letball
				+ ", message=" + message + ", pricetype=" + pricetype
				+ ", userid=" + userid + ", city=" + city + ", realtime="
				+ realtime + ", playball=" + playball + ", isjoin=" + isjoin
				+ ", photo=" + photo + ", account=" + account + ", name="
				+ name + ", ballage=" + ballage + ", sex=" + sex + ", hobby="
				+ hobby + ", state=" + state + ", groupid=" + groupid
				+ ", isapply=" + isapply + ", issign=" + issign
				+ ", servertime=" + servertime + ", applynum=" + applynum
				+ ", signnum=" + signnum + ", lon=" + lon + ", lat=" + lat + "]";
	}

	

}
