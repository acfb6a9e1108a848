/*
 * A response carrying one boolean, result, which stays false if it is never set.
 */
package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

/**
 * 校验某个用户的密码返回值
 * 
 */
public class PwdResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public boolean result;

}
