/*
 * Binds a JSON reply onto PersonInfoResponse, then sets code from errCode and msg from msg by
 * hand. The result stays null when parsing throws a JSONException or yields no object.
 */
package com.brameria.snooker.manage.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.manage.bean.PersonInfoResponse;

public class PersonInfoResponseParser extends BaseParser<PersonInfoResponse> {

	@Override
	public PersonInfoResponse parse(String json) {
		PersonInfoResponse response = null;
		try {
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject != null) {
				// Converting back to a string and binding by class fills every field whose name
				// matches a JSON key; errCode has to be copied separately because its key differs
				// from the code field.
				response = JSON.parseObject(jsonObject.toJSONString(),
						PersonInfoResponse.class);
				response.code = jsonObject.getIntValue("errCode");
				response.msg=jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
