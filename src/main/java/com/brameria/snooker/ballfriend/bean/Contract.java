/*
 * Holds one phone contact with its numbers, addresses and flags for being registered and already
 * added.
 */
package com.brameria.snooker.ballfriend.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

import java.util.List;

/**
 * 联系人
 */
public class Contract extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public String contactId;
	public String name;
	public List<String> phones;
	public List<String> emials;
	
	public boolean isRegister;
	/**
	 * 是否添加
	 */
	public boolean isAdd;
	/**
	 * Appends each phone followed by a space, so ["139","138"] gives "139 138 "; null or empty
	 * phones give "".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if(phones == null || phones.isEmpty())
			return sb.toString();
		for(String s:phones){
			sb.append(s+" ");
		}
		return sb.toString();
		
	}
	
}
