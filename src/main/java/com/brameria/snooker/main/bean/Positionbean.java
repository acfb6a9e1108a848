/*
 * Holds three list indices: the row's own position and the positions of the title rows before and
 * after it.
 */
package com.brameria.snooker.main.bean;

import java.io.Serializable;

public class Positionbean  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	
	/**current item's position*/
	public int curr_position;
	/** previous title position */
	public int pre_title_position;
	/**next title position*/
	public int next_title_position;
	
	/**
	 * Arguments come in field order: current, previous title, then next title.
	 */
	public Positionbean(int curr_position, int pre_title_position,int next_title_position){
		this.curr_position = curr_position;
		this.pre_title_position= pre_title_position;
		this.next_title_position =next_title_position;
	}
}
