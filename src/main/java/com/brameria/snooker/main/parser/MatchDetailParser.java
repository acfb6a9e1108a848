/*
 * Binds one match-detail reply to a MatchBean. errCode and msg are then copied into code and msg,
 * replacing whatever the binding put there. If the JSON is malformed, the error is logged and null
 * is returned.
 */
package com.brameria.snooker.main.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.main.bean.MatchBean;

public class MatchDetailParser extends BaseParser<MatchBean> {

	@Override
	public MatchBean parse(String content) {
		MatchBean bean = null;
		try {
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject != null) {

				bean = JSON.parseObject(content, MatchBean.class);

				bean.code = jsonObject.getIntValue("errCode");
				bean.msg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
}
