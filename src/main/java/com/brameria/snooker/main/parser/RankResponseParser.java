/*
 * Builds a RankResponse from a ranking reply. errCode and msg fill code and msg, and the list
 * array is bound to RankBean objects stored in beans, in the order they appear in the array.
 */
package com.brameria.snooker.main.parser;

import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.main.bean.RankBean;
import com.brameria.snooker.main.bean.RankResponse;

public class RankResponseParser extends BaseParser<RankResponse> {

	@Override
	public RankResponse parse(String content) {

		RankResponse response = null;

		try {
			// The response exists before parsing, so bad JSON returns it with default fields,
			// never null.
			response = new RankResponse();
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject != null) {
				response.code = jsonObject.getIntValue("errCode");
				response.msg = jsonObject.getString("msg");

				JSONArray jsonArray = jsonObject.getJSONArray("list");
				// Without a list key, beans keeps its constructed value.
				if (jsonArray != null) {

					List<RankBean> list = JSON.parseArray(jsonArray.toJSONString(), RankBean.class);
					response.beans = list;

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
