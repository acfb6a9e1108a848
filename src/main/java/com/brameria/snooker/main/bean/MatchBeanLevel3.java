/*
 * Leaf entry of the offline match data. All seven fields are Strings, so amounts, distance and
 * rank need parsing before arithmetic.
 */
package com.brameria.snooker.main.bean;

import java.io.Serializable;

/**
 * 线下比赛三级返回对象
 */
public class MatchBeanLevel3  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String name;
	// 等级
	public String level;
	// 金额
	public String money;
	// 距离
	public String distance;
	// 名次
	public String rank;
	// 签名
	public String signature;
	public String time;
	
	
}
