/*
 * Parses replies that carry only an error code and message into a SubBaseResponse through
 * parseErrorCode.
 */
package com.brameria.snooker.framework.parser;

import com.alibaba.fastjson.JSONException;
import com.brameria.snooker.framework.bean.SubBaseResponse;

/**
 * 只有错误码和错误信息的返回解析
 */
public class SubBaseParser extends BaseParser<SubBaseResponse> {

	@Override
	public SubBaseResponse parse(String result) {
		SubBaseResponse response = null;
		try {
			response = new SubBaseResponse();
			// The response exists before parsing, so a JSONException still returns a partly filled
			// response rather than null.
			parseErrorCode(response, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}
}
