/*
 * Wraps a list of RankBean entries in the field beans.
 */
package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

/**
 * 排行榜返回值
 */
public class RankResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public List<RankBean> beans;

}
