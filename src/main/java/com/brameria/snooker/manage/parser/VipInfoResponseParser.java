/*
 * Builds a VipInfoResponse from a JSON reply, copying errCode and msg and mapping the "list" array
 * into VipInfoBean objects. If a JSONException occurs, the stack trace is printed and the response
 * created before parsing is returned as far as it was filled.
 */
package com.brameria.snooker.manage.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.manage.bean.VipInfoBean;
import com.brameria.snooker.manage.bean.VipInfoResponse;

public class VipInfoResponseParser extends BaseParser<VipInfoResponse> {

	@Override
	public VipInfoResponse parse(String json) {
		VipInfoResponse response = null;
		try {
			response = new VipInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			if (jsonObject != null) {
				response.code = jsonObject.getIntValue("errCode");
				response.msg = jsonObject.getString("msg");
				// When "list" is missing or is not an array, response.list keeps its default, so
				// callers should not assume a non-null list.
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if (jsonArray != null) {
					// The array is serialised and parsed again so that each element is bound to
					// VipInfoBean by field name.
					response.list = JSON.parseArray(jsonArray.toJSONString(),
							VipInfoBean.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
