/*
 * Binds the JSON directly onto MatchingResponse, including its nested MatchingBank and
 * MatchingSeat lists, then passes the response to BaseParser's parseErrorCode with the raw JSON.
 */
package com.brameria.snooker.match.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.match.bean.MatchingResponse;

public class MatchingParser extends BaseParser<MatchingResponse>{

	@Override
	public MatchingResponse parse(String json) {
		MatchingResponse mr = null;
		try {
			mr = new MatchingResponse();
			// Replaces the instance created above; that instance is what gets returned only if
			// this call throws.
			mr = JSONObject.parseObject(json, MatchingResponse.class);
			parseErrorCode(mr, json);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return mr;
	}

}
