/*
 * Base for parsers that turn a server reply string into a typed response. Subclasses implement
 * parse, and parseErrorCode reads the reply as a JSON object and copies its shared error code and
 * message fields into any response.
 */
package com.brameria.snooker.framework.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.bean.BaseResponse;

/**
 * 解析类父类
 * 
 * 
 */
public abstract class BaseParser<T extends BaseResponse> {

	/**
	 * 错误码
	 */
	public static final String ERROR_CODE = "errCode";
	/**
	 * 错误信息
	 */
	public static final String MSG = "msg";
	
	public abstract T parse(String result);

	/**
	 * 解析错误码
	 * 
	 * @param resp
	 * @param result
	 */
	public void parseErrorCode(BaseResponse resp, String result) {
		JSONObject jsonObject = JSON.parseObject(result);
		resp.code = jsonObject.getInteger(ERROR_CODE);
		resp.msg = jsonObject.getString(MSG);
	}
}
