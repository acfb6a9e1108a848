/*
 * Turns an upload reply into an UpLoadingImageResponse with fastjson, reading the error code, the
 * message and head_url.
 */
package com.brameria.snooker.framework.uploadimage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.framework.parser.BaseParser;

/**
 * 上传图片(及补全、修改资料)返回的解析：errCode、msg和图片地址head_url
 */
public class UpLoadingImageParser extends BaseParser<UpLoadingImageResponse> {

	@Override
	public UpLoadingImageResponse parse(String result) {
		// 返回为空或不是JSON时为null
		UpLoadingImageResponse response = null;
		try {
			JSONObject jsonObject = JSON.parseObject(result);
			if (jsonObject != null) {
				response = new UpLoadingImageResponse();
				// getIntValue gives 0 for a missing key, which the upload callback then counts as
				// success.
				response.code = jsonObject.getIntValue(ERROR_CODE);
				response.msg = jsonObject.getString(MSG);
				response.head_url = jsonObject.getString("head_url");
			}
		} catch (Exception e) {
			// Malformed JSON is printed and null is returned.
			e.printStackTrace();
		}
		return response;
	}
}
