/*
 * Response that adds one public field, head_url, to the inherited base fields, and prints only
 * that field in toString.
 */
package com.brameria.snooker.framework.uploadimage;

import com.brameria.snooker.framework.bean.BaseResponse;

public class UpLoadingImageResponse extends BaseResponse {

	private static final long serialVersionUID = 1747569043717239435L;

	public String head_url;

	@Override
	public String toString() {
		return "UpLoadingImageResponse [head_url=" + head_url + "]";
	}

}
