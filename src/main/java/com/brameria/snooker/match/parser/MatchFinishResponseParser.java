/*
 * Turns the JSON returned after a match ends into a MatchFinishBean. It copies the error code and
 * message plus the user, people count, account, photo and sign count fields, and binds the list
 * array to FriendBean objects. The bean is created before parsing, so it is returned, possibly
 * only partly filled, even when a JSONException occurs.
 */
package com.brameria.snooker.match.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.main.bean.FriendBean;
import com.brameria.snooker.match.bean.MatchFinishBean;

/***
 * 比赛结束后的数据
 *
 */
public class MatchFinishResponseParser extends BaseParser<MatchFinishBean> {

	@Override
	public MatchFinishBean parse(String json) {
		MatchFinishBean matchResponse = null;
		try {
			matchResponse = new MatchFinishBean();
			
			JSONObject obj = JSONObject.parseObject(json);
			if (null != obj) {
				
				// Read from "errCode"; getIntValue yields 0 when the key is missing.
				matchResponse.code = obj.getIntValue("errCode");
				matchResponse.msg = obj.getString("msg");
				matchResponse.userid = obj.getString("userid");
				matchResponse.peoplenum = obj.getString("peoplenum");
				matchResponse.account = obj.getString("account");
				matchResponse.photo = obj.getString("photo");
				matchResponse.signnum = obj.getString("signnum");
				
				JSONArray jsonArray = obj.getJSONArray("list");
				if (null != jsonArray) {
					// The array is written back to a JSON string and bound to FriendBean by
					// fastjson's field mapping.
					matchResponse.list = JSON.parseArray(jsonArray.toJSONString(),FriendBean.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return matchResponse;
	}

}
