/*
 * Builds a SubBaseResponse from a JSON reply, copying errCode into code and msg into msg, and
 * putting notify_url into the response bundle. On a JSONException the stack trace is printed and
 * the response created before parsing is returned with only what was set so far.
 */
package com.brameria.snooker.manage.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.parser.BaseParser;

public class AlipayParser extends BaseParser<SubBaseResponse> {

	@Override
	public SubBaseResponse parse(String json) {
		SubBaseResponse response = null;
		try {
			response = new SubBaseResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject != null) {
				// fastjson's getIntValue yields 0 when errCode is absent, so a reply without that
				// key reads as code 0.
				response.code = jsonObject.getIntValue("errCode");
				response.msg = jsonObject.getString("msg");
				response.bundle.putString("notify_url",
						jsonObject.getString("notify_url"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
