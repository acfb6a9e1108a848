/*
 * Response with no fields of its own beyond those it inherits from BaseResponse.
 */
package com.brameria.snooker.framework.uploadimage;

import com.brameria.snooker.framework.bean.BaseResponse;

public class PublishResponse extends BaseResponse {

	public PublishResponse() {
	}

	private static final long serialVersionUID = -7280159653638982409L;

}
