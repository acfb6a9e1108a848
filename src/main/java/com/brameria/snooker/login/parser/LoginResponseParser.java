/*
 * Turns the login JSON reply into a LoginResponse, taking status fields and the user profile from
 * the same root object.
 */
package com.brameria.snooker.login.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.login.bean.LoginResponse;
import com.brameria.snooker.login.bean.UserInfo;

public class LoginResponseParser extends BaseParser<LoginResponse>{

	@Override
	public LoginResponse parse(String result) {
		LoginResponse response = null;
		try {
			// Created before parsing, so malformed JSON returns an empty response instead of null.
			response = new LoginResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			if (jsonObject != null) {
				response.code = jsonObject.getIntValue("errCode");
				response.msg = jsonObject.getString("msg");
				// The whole root object is re-read as UserInfo, so profile fields are expected
				// beside errCode and msg.
				UserInfo userInfo = JSON.parseObject(jsonObject.toJSONString(), UserInfo.class);
				response.userinfo = userInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
