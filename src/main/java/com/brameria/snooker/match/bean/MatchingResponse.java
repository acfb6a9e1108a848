/*
 * Matching response whose MatchingBank list MatchingParser fills through fastjson's field binding.
 */
package com.brameria.snooker.match.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

public class MatchingResponse extends BaseResponse{

	
	private static final long serialVersionUID = 1L;
	public List<MatchingBank> list;

}
