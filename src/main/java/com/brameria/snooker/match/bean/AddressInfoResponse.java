/*
 * Place search response holding a numeric status, a message and a list of AddressInfoBean results,
 * all filled field by field by AddressInfoResponseParser.
 */
package com.brameria.snooker.match.bean;

import com.brameria.snooker.framework.bean.SubBaseResponse;

import java.util.List;

public class AddressInfoResponse extends SubBaseResponse {

	public int status;
	
	public String message;
	
	/**
	 * The parser sets an empty list when the JSON has no results array, and leaves this null when
	 * the top-level JSON did not parse into an object.
	 */
	public List<AddressInfoBean> results;

	@Override
	public String toString() {
		return "AddressInfoResponse [status=" + status + ", message=" + message
				+ ", results=" + results + "]";
	}
	
	
}
