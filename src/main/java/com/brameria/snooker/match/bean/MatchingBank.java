/*
 * Groups the seats that share one rank in a matching result, with the rank kept as a string.
 */
package com.brameria.snooker.match.bean;

import java.io.Serializable;
import java.util.List;

public class MatchingBank implements Serializable{

	
	private static final long serialVersionUID = 1L;

	public String rank;
	public List<MatchingSeat> seat;
	
}
