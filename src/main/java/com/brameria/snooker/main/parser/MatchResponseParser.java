/*
 * Builds a MatchResponse from a match-list reply. errCode and msg fill code and msg, and the list
 * array is bound element by element to MatchBean and stored in beans.
 */
package com.brameria.snooker.main.parser;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.main.bean.MatchResponse;

public class MatchResponseParser extends BaseParser<MatchResponse> {

	@Override
	public MatchResponse parse(String content) {
		MatchResponse response = null;

		try {
			// The response is made before parsing, so bad JSON yields this default-filled
			// response, not null.
			response = new MatchResponse();
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject != null) {
				response.code = jsonObject.getIntValue("errCode");
				response.msg = jsonObject.getString("msg");

				JSONArray jsonArray = jsonObject.getJSONArray("list");
				// Without a list key, beans keeps its constructed value; the array is
				// re-serialised so it can be bound to MatchBean.
				if (jsonArray != null) {
					List<MatchBean> list = JSON.parseArray(
							jsonArray.toJSONString(), MatchBean.class);
					response.beans = list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
