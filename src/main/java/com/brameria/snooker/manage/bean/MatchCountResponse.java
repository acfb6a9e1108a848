/*
 * Response wrapper that adds a list of MatchCountBeanLev1 month groups to the fields it inherits
 * from BaseResponse.
 */
package com.brameria.snooker.manage.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

public class MatchCountResponse extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public List<MatchCountBeanLev1> list;
	
	@Override
	public String toString() {
		return "IntegralResponse [list=" + list + "]";
	}

}
