/*
 * Serializable pair of name and sex strings, both starting with non-null default values.
 */
package com.brameria.snooker.manage.bean;

import java.io.Serializable;

public class PersonInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String name="amy";
	public String sex="girl";

}
