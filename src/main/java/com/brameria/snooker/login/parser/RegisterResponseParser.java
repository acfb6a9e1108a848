/*
 * Turns the registration JSON reply into a SubBaseResponse holding the status plus the activation
 * state and new user id.
 */
package com.brameria.snooker.login.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.parser.BaseParser;

public class RegisterResponseParser extends BaseParser<SubBaseResponse>{

	@Override
	public SubBaseResponse parse(String result) {
		SubBaseResponse response = null;
		try {
			// Built before parsing, so a JSONException returns an empty response rather than null.
			response = new SubBaseResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			if(jsonObject!=null){
				response.code = jsonObject.getIntValue("errCode");
				response.msg = jsonObject.getString("msg");
				String isnormal = jsonObject.getString("isnormal");
				String id = jsonObject.getString("id");//返回注册用户ID
				// Both values go into the bundle as strings; a key absent from the reply stores
				// null.
				response.bundle.putString("isnormal", isnormal);
				response.bundle.putString("id", id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
