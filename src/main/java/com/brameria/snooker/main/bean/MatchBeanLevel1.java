/*
 * Top level of the three-level offline match data, holding the list of second-level groups.
 */
package com.brameria.snooker.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 线下比赛一级返回对象
 */
public class MatchBeanLevel1 implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	public List<MatchBeanLevel2>  listLev1;
	
}
