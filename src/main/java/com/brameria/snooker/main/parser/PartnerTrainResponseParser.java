/*
 * Builds a PartnerTrainResponse from a list reply. errCode and msg fill code and msg, and each
 * element of the list array is bound to a PartnerTrainBean in response.list.
 */
package com.brameria.snooker.main.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.main.bean.PartnerTrainBean;
import com.brameria.snooker.main.bean.PartnerTrainResponse;

public class PartnerTrainResponseParser extends BaseParser<PartnerTrainResponse> {

	@Override
	public PartnerTrainResponse parse(String content) {
		PartnerTrainResponse response = null;
		try {
			// The response is constructed first, so a JSONException returns it with default fields
			// instead of null.
			response = new PartnerTrainResponse();
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject != null) {
				response.code = jsonObject.getIntValue("errCode");
				response.msg = jsonObject.getString("msg");
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				// A missing list leaves response.list as constructed; the array goes back to text
				// for typed binding.
				if (jsonArray != null) {
					response.list = JSON.parseArray(jsonArray.toJSONString(), PartnerTrainBean.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
