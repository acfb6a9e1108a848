/*
 * Binds one friend reply to a FriendBean, then sets its code and msg from the errCode and msg
 * keys. The text is parsed twice, once as a tree for those keys and once into the bean. If the
 * JSON is malformed, the error is logged and null is returned.
 */
package com.brameria.snooker.main.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.main.bean.FriendBean;

public class FriendBeanParser extends BaseParser<FriendBean> {

	@Override
	public FriendBean parse(String content) {

		FriendBean bean = null;

		try {
			JSONObject jsonObject = JSONObject.parseObject(content);
			if (jsonObject != null) {

				bean = JSON.parseObject(content, FriendBean.class);
				bean.code = jsonObject.getIntValue("errCode");
				bean.msg = jsonObject.getString("msg");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
