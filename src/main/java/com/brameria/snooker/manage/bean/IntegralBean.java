/*
 * Plain serializable record that mirrors one integral entry from the server's JSON, keeping every
 * value, including numbers and the timestamp, as a String.
 */
package com.brameria.snooker.manage.bean;

import java.io.Serializable;

public class IntegralBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/*
     "id": "3",
     "userid": "2",
     "type": "3",
     "num": "33",
     "state": "1",
     "time": "2016-01-23 00:00:00",
	 */
	public String id;
	public String userid; //如果是赛点这个字段是matchId
	public String type;
	public String num;
	public String state;
	public String time;
}
