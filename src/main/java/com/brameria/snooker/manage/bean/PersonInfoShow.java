/*
 * Holds one label and value row for display, plus flags for whether the row is drawn in another
 * color and whether it may be edited.
 */
package com.brameria.snooker.manage.bean;

import java.io.Serializable;

public class PersonInfoShow implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String name;
	public String value;
	public boolean flag;  // 是否需要变颜色的字段
	public boolean isEditAble;  // 是否是可编辑字段

	public PersonInfoShow(String name, String value, boolean flag, boolean isEditAble) {
		this.name = name;
		this.value = value;
		this.flag = flag;
		this.isEditAble = isEditAble;
	}

}
