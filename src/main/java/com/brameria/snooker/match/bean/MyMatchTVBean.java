/*
 * A lighter variant of MatchTVBean for a plain TextView. It holds the view, its center and
 * top-left coordinates, its level and index within that level, and a first/last flag. It has no
 * link fields and no player data. The only constructor sets every field except isFirstOrLast,
 * which stays 0 until it is assigned.
 */
package com.brameria.snooker.match.bean;

import android.widget.TextView;

import java.io.Serializable;

/**
 * 赛事tv实体类
 *
 */
public class MyMatchTVBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/* ----- UI相关对象 ----- */

	public TextView tv; // tv实例
	
	public float centerX; // tv显示其中心点x坐标值，根据这个值切换到下一个activity时计算tv的位置
	public float centerY; // tv显示其中心点y坐标值，根据这个值切换到下一个activity时计算tv的位置
	public float leftX; // tv显示其左上角x坐标值
	public float leftY; // tv显示其左上角y坐标值
	public int level; // tv显示所属于的层级
	public int levelNum; // tv显示在该层的第几位
	/**
	 * All layout values must be known when the bean is created, since there is no no-argument
	 * constructor.
	 */
	public MyMatchTVBean(TextView tv, float centerX, float centerY, float leftX, float leftY, int level,
			int levelNum) {
		super();
		this.tv = tv;
		this.centerX = centerX;
		this.centerY = centerY;
		this.leftX = leftX;
		this.leftY = leftY;
		this.level = level;
		this.levelNum = levelNum;
	}
	/**
	 * 0表示既不是第一个也不是最后一个，1表示是第一个，2表示是最后一个
	 */
	public int isFirstOrLast;
	
	
	/**
	 * Prints with the label "MatchTVBean" and leaves out isFirstOrLast, so log lines from both
	 * classes start alike.
	 */
	@Override
	public String toString() {
		return "MatchTVBean [tv=" + tv + ", centerX=" + centerX + ", centerY="
				+ centerY + ", leftX=" + leftX + ", leftY=" + leftY
				+ ", level=" + level + ", levelNum=" + levelNum + "]";
	}
	
	
}
