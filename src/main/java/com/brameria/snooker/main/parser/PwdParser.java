/*
 * Reads a password-check reply into a PwdResponse. errCode and msg go to code and msg, and the
 * result key goes to result. Malformed JSON is logged, and the response built before parsing is
 * still returned.
 */
package com.brameria.snooker.main.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.main.bean.PwdResponse;

public class PwdParser extends BaseParser<PwdResponse> {

	@Override
	public PwdResponse parse(String content) {
		PwdResponse response = null;

		try {
			response = new PwdResponse();
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject != null) {
				response.code = jsonObject.getIntValue("errCode");
				response.msg = jsonObject.getString("msg");

				// fastjson's getBoolean gives a Boolean that is null when result is absent.
				response.result = jsonObject.getBoolean("result");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
