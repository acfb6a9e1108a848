package com.brameria.snooker.manage.bean;

import java.io.Serializable;

/**
 * Inner level of the match count: one match summary, with every value kept as a String.
 */
public class MatchCountBeanLev2 implements Serializable{

	private static final long serialVersionUID = 1L;
	/*
     "matchid": "31",
     "title": "边爱听就收房卡",
     "matchtime": "2016-02-05 到 2016-08-08",
     "address": "南京六合",
     "applynum": "21",
     "applyprice": "12",
     "peoplenum": "23",
     "bonus": "111",
     "userid": "1",
     "photo": " "  //是张图片
	 */
	public String matchid;  //赛事ID
	public String title;
	/**
	 * Start and end date come as one string joined by "到", as in the sample.
	 */
	public String matchtime;
	public String address;
	public String applynum;
	public String applyprice;
	public String peoplenum;
	public String bonus;
	public String userid;
	public String photo;  //赛事海报
}
