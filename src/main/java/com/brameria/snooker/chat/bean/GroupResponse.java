package com.brameria.snooker.chat.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

public class GroupResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public List<GroupBean> list;

	@Override
	public String toString() {
		// Prints only list, not the fields inherited from BaseResponse.
		return "GroupResponse [list=" + list + "]";
	}

}
