/*
 * Builds a FriendResponse from a friend-list reply. errCode and msg fill code and msg, and each
 * element of the list array becomes a FriendBean in response.list.
 */
package com.brameria.snooker.main.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.main.bean.FriendResponse;

public class FriendResponseParser extends BaseParser<FriendResponse> {

	@Override
	public FriendResponse parse(String content) {
		FriendResponse response = null;
		try {
			// The response is created before parsing, so malformed JSON still returns this
			// response with its defaults rather than null.
			response = new FriendResponse();
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject != null) {
				response.code = jsonObject.getIntValue("errCode");
				response.msg = jsonObject.getString("msg");
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				// A reply without list leaves response.list as constructed. The array is written
				// back to text so fastjson can bind it to a list of FriendBean.
				if (jsonArray != null) {
					response.list = JSON.parseArray(jsonArray.toJSONString(), FriendBean.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
}
