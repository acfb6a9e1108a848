/*
 * Wraps a list of FriendBean entries in the field list.
 */
package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

public class FriendResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
	public List<FriendBean> list;

}
