/*
 * Response wrapper that adds a list of VipInfoBean price and option entries to the fields it
 * inherits from BaseResponse.
 */
package com.brameria.snooker.manage.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

public class VipInfoResponse extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public List<VipInfoBean> list;
	
	@Override
	public String toString() {
		return "VipInfoBean [list=" + list + "]";
	}

}
