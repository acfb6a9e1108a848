/*
 * Turns a JSON reply into a GroupResponse by reading an "errCode" integer, a "msg" string and an
 * optional "list" array of GroupBean items.
 */
package com.brameria.snooker.chat.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.chat.bean.GroupBean;
import com.brameria.snooker.chat.bean.GroupResponse;
import com.brameria.snooker.framework.parser.BaseParser;

public class GroupResponseParser extends BaseParser<GroupResponse>{

	@Override
	public GroupResponse parse(String json) {

		// The response is created before any parsing, so malformed JSON still returns an object,
		// with default fields, not null.
		GroupResponse result = null;
		try
		{
			result = new GroupResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject != null)
			{
				result.code = jsonObject.getIntValue("errCode");
				result.msg = jsonObject.getString("msg");
				JSONArray array = jsonObject.getJSONArray("list");
				if (array != null)
				{
					// The array is written back to a string and parsed again so fastjson can bind
					// each element to GroupBean.
					result.list = JSON.parseArray(array.toJSONString(), GroupBean.class);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
		
	}

}
