/*
 * Turns a place search JSON string into an AddressInfoResponse. It reads the top-level status and
 * message, then converts each element of the results array into an AddressInfoBean with a name, an
 * address and a LatLng built from location.lat and location.lng. The response object is created
 * before parsing begins, so callers get an object back even when the JSON is malformed.
 */
package com.brameria.snooker.match.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.brameria.snooker.framework.parser.BaseParser;
import com.brameria.snooker.match.bean.AddressInfoBean;
import com.brameria.snooker.match.bean.AddressInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class AddressInfoResponseParser extends BaseParser<AddressInfoResponse> {

	@Override
	public AddressInfoResponse parse(String json) {
		AddressInfoResponse addressInfoResponse = null;
		try {
			addressInfoResponse = new AddressInfoResponse();

			JSONObject obj = JSONObject.parseObject(json);
			// When the input does not yield an object, the response is returned with status 0 and
			// null message and results.
			if (null != obj) {
				addressInfoResponse.status = obj.getIntValue("status");
				addressInfoResponse.message = obj.getString("message");
				JSONArray jArray = obj.getJSONArray("results");
				List<AddressInfoBean> list = new ArrayList<AddressInfoBean>();
				if (null != jArray) {
					for(int i=0;i<jArray.size();i++){
						AddressInfoBean bean = new AddressInfoBean();
						JSONObject jObj = jArray.getJSONObject(i);
						bean.name = jObj.getString("name");
						bean.address = jObj.getString("address");
						// A missing location leaves bean.location null. If location exists but
						// lacks lat or lng, getDoubleValue supplies 0.0 for the missing
						// coordinate.
						JSONObject jLatLngObj = jObj.getJSONObject("location");
						if(null != jLatLngObj){
							LatLng latLng = new LatLng(jLatLngObj.getDoubleValue("lat"), jLatLngObj.getDoubleValue("lng"));
							bean.location = latLng;
						}
						list.add(bean);
					}
					
				}
				// Set even when the results array is absent, in which case it is an empty list.
				addressInfoResponse.results = list;
				
			}
		} catch (JSONException e) {
			// The exception is only printed; the caller receives whatever fields were filled
			// before it was thrown.
			e.printStackTrace();
		}
		return addressInfoResponse;
	}

}
