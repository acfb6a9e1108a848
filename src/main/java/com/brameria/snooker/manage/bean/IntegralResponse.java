/*
 * Response wrapper that adds a list of IntegralBean records to the fields it inherits from
 * BaseResponse.
 */
package com.brameria.snooker.manage.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

public class IntegralResponse extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public List<IntegralBean> list;
	
	@Override
	public String toString() {
		return "IntegralResponse [list=" + list + "]";
	}

}
