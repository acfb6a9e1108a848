/*
 * One seat in a matching result, with its seat number, user id, id and number, all kept as
 * strings.
 */
package com.brameria.snooker.match.bean;

import java.io.Serializable;

public class MatchingSeat implements Serializable{

	private static final long serialVersionUID = 1L;
	public String seatNo;
	public String userid;
	public String id;
	public String number;
}
