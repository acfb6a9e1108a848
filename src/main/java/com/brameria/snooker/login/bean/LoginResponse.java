/*
 * Carries a login reply: the base response status plus the user record parsed from it.
 */
package com.brameria.snooker.login.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

public class LoginResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public UserInfo userinfo;

	@Override
	public String toString() {
		return "LoginResponse [userinfo=" + userinfo + "]";
	}
	
	
}
