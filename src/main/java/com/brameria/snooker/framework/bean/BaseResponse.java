/*
 * Common result fields for every parsed response: a numeric error code and a message.
 */
package com.brameria.snooker.framework.bean;

import java.io.Serializable;

/**
 * 接口返回的基类：错误码和错误信息
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 错误码，0为成功
	 */
	public int code;
	/**
	 * 错误信息
	 */
	public String msg;
}
