/*
 * Response for calls that return only a few values, which a parser places in the bundle.
 */
package com.brameria.snooker.framework.bean;

import android.os.Bundle;

/**
 * 只带少量返回值的接口结果，返回值由解析类放进bundle
 */
public class SubBaseResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the bundle is skipped when the response is serialized.
	 */
	public transient Bundle bundle = new Bundle();
}
