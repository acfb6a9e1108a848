/*
 * Converts the server's reply to a join-match request into a SubBaseResponse: errCode and msg fill
 * code and msg. If the JSON is malformed, the error is logged and the response is returned as far
 * as it was filled.
 */
package com.brameria.snooker.main.parser;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.parser.BaseParser;

public class AddMatchParser extends BaseParser<SubBaseResponse> {

	@Override
	public SubBaseResponse parse(String content) {
		SubBaseResponse response = null;
		try {
			response = new SubBaseResponse();// 加上请求产生的Code,Msg等
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject != null) {
				response.code = jsonObject.getIntValue("errCode");
				response.msg = jsonObject.getString("msg");
				            // 加入比赛       成功 返回matchid
				String matchid = jsonObject.getString("matchid");
				
				// fastjson's getString gives null when matchid is absent, so in that case the
				// bundle stores null under this key.
				response.bundle.putString("matchid", matchid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
}
