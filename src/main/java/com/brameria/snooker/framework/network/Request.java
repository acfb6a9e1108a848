/*
 * Holds, with no setters, what HttpRequestAsyncTask needs for one call: the interface definition,
 * which supplies opt, method and retry count; the parameter map to encode; and the parser that
 * turns the reply into a BaseResponse subtype.
 */
package com.brameria.snooker.framework.network;

import com.brameria.snooker.framework.bean.BaseResponse;
import com.brameria.snooker.framework.parser.BaseParser;

import java.util.Map;

/**
 * 一次接口请求：接口、参数和解析返回值的解析类
 */
public class Request {

	private ServerInterfaceDefinition serverInterfaceDefinition;
	private Map<String, String> params;
	private BaseParser<? extends BaseResponse> jsonParser;

	public Request(ServerInterfaceDefinition serverInterfaceDefinition,
			Map<String, String> params, BaseParser<? extends BaseResponse> jsonParser) {
		this.serverInterfaceDefinition = serverInterfaceDefinition;
		this.params = params;
		this.jsonParser = jsonParser;
	}

	public ServerInterfaceDefinition getServerInterfaceDefinition() {
		return serverInterfaceDefinition;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public BaseParser<? extends BaseResponse> getJsonParser() {
		return jsonParser;
	}
}
