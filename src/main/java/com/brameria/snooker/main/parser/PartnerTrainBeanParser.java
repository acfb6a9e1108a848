/*
 * Binds one partner-training reply to a PartnerTrainBean and then overwrites its code and msg with
 * errCode and msg from the same text. If the JSON is malformed, the error is logged and null is
 * returned.
 */
package com.brameria.snooker.main.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.main.bean.PartnerTrainBean;

public class PartnerTrainBeanParser extends BaseParser<PartnerTrainBean> {

	@Override
	public PartnerTrainBean parse(String content) {
		PartnerTrainBean bean = null;
		try {
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject != null) {

				bean = JSON.parseObject(content, PartnerTrainBean.class);
				bean.code = jsonObject.getIntValue("errCode");
				bean.msg = jsonObject.getString("msg");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
