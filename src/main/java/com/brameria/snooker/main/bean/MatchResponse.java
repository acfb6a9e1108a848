/*
 * Wraps a list of MatchBean records in the field beans.
 */
package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

public class MatchResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public List<MatchBean> beans;

}
