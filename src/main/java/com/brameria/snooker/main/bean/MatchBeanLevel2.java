/*
 * Second level of the offline match data: a named group that holds its third-level entries.
 */
package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

/**
 * 线下比赛二级返回对象
 */
public class MatchBeanLevel2 extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public String name;
	public List<MatchBeanLevel3>  listLev2;
	
}
