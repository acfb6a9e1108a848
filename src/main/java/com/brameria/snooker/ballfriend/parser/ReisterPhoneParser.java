/*
 * Turns a JSON reply into a SubBaseResponse: errCode becomes code, msg becomes msg, and each
 * element of the list array adds its account string to an ArrayList stored in the response bundle
 * under "phones".
 */
package com.brameria.snooker.ballfriend.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.parser.SubBaseParser;

import java.util.ArrayList;

public class ReisterPhoneParser extends SubBaseParser {
	@Override
	public SubBaseResponse parse(String paramString) {
		SubBaseResponse baseResponse = null;
		try {
			baseResponse = new SubBaseResponse();
			JSONObject jsonObject = JSONObject.parseObject(paramString);
			if(jsonObject!=null){
				// getIntValue yields 0 when errCode is absent; a missing list still stores an
				// empty phones list.
				baseResponse.code = jsonObject.getIntValue("errCode");
				baseResponse.msg = jsonObject.getString("msg");
				JSONArray jArray = jsonObject.getJSONArray("list");
				ArrayList<String> phones=new ArrayList<String>();
				
				if(jArray!=null){
					JSONObject item;
					for (int x = 0; x < jArray.size(); x++) {
						item = jArray.getJSONObject(x);
						phones.add(item.getString("account"));
					}
				}
				baseResponse.bundle.putStringArrayList("phones", phones);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseResponse;
	}
}
