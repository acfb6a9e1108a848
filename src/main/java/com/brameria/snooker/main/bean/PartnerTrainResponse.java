/*
 * Wraps the PartnerTrainBean list; toString prints the list through each element's own toString,
 * or "null".
 */
package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

public class PartnerTrainResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public List<PartnerTrainBean> list;
	@Override
	public String toString() {
		return "PartnerTrainResponse [list=" + list + "]";
	}

}
