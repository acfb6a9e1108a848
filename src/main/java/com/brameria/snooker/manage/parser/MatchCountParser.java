/*
 * Maps a whole JSON reply straight onto MatchCountResponse fields and then hands the object and
 * the raw text to parseErrorCode. Returns null if the JSON fails to parse.
 */
package com.brameria.snooker.manage.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.manage.bean.MatchCountResponse;

public class MatchCountParser extends BaseParser<MatchCountResponse> {

	@Override
	public MatchCountResponse parse(String json) {
		MatchCountResponse ACResponse = null;
		try {
			ACResponse = JSONObject.parseObject(json,MatchCountResponse.class);
			// This runs after binding, so whatever it sets on the response can override the values
			// bound from the same keys.
			parseErrorCode(ACResponse, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ACResponse;
	}

}
