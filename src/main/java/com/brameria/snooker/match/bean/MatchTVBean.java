/*
 * Stores layout and link data for one MyTvIvView in a layered match drawing: its center and
 * top-left coordinates, its level, and its index within that level. Other MatchTVBean references
 * point to neighbouring entries used when drawing connecting lines. The class also carries player
 * data for the entry: seat number, user id, rank, prize flag and vote count. All fields are public
 * and are assigned directly by callers.
 */
package com.brameria.snooker.match.bean;

import com.brameria.snooker.widget.MyTvIvView;

import java.io.Serializable;

/**
 * tv实体类
 *
 */
public class MatchTVBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/* ----- UI相关对象 ----- */
	public MyTvIvView tv;
	
	public float centerX; // tv显示其中心点x坐标值，根据这个值切换到下一个activity时计算tv的位置
	public float centerY; // tv显示其中心点y坐标值，根据这个值切换到下一个activity时计算tv的位置
	public float leftX; // tv显示其左上角x坐标值
	public float leftY; // tv显示其左上角y坐标值
	public int level; // tv显示所属于的层级
	public int levelNum; // tv显示在该层的第几位
	
	public MatchTVBean() {
		super();
	}

	/**
	 * Sets only the view, coordinate and level fields; the flag, link and player fields keep their
	 * defaults of 0 or null.
	 */
	public MatchTVBean(MyTvIvView tv, float centerX, float centerY, float leftX, float leftY,
			int level, int levelNum) {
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
	 * 0表示既不是第一个也不是最后一个或者既是第一个也是最后一个（既有右边也有左边的线），1表示是第一个（只有右边的线），2表示是最后一个（只有左边的线）
	 */
	public int isFirstOrLast;
	
	/* ----- 点击后才会显示的对象（数据实体类中的对象） ----- */
	public MatchTVBean beanThis; //当前tv显示对应的数据实体类
	
	public MatchTVBean beanNext; //当前tv显示对应的数据实体类的下一个数据实体类
	
	public MatchTVBean beanBefore1; //当前tv显示对应的数据实体类的上一个数据实体类1，当前tv显示可能需要用到这个和下面一个对象
	
	public MatchTVBean beanBefore2; //当前tv显示对应的数据实体类的上一个数据实体类2，当前tv显示可能需要用到这个和上面一个对象
	
	public MatchTVBean beanTo; //当前tv显示对应的数据实体类相连下一个tv显示对应的数据实体类，接下来的连线需要到的数据实体类
	
	/**
	 * Kept as an int here, while MatchingSeat carries its seat number as a String.
	 */
	public int seatNo; //选手在赛台上点击的位置
	public String userid; //选手id
	public int rank; //选手排名
	public int isprize =0; //选手奖品 0没有 1 有
	public String number; //投票数
	
	
	/**
	 * Prints each linked bean through that bean's own toString, so the output nests through
	 * beanThis, beanNext, beanBefore1, beanBefore2 and beanTo. The links must not form a cycle for
	 * this method to return.
	 */
	@Override
	public String toString() {
		return "MatchTVBean [tv=" + tv + ", centerX=" + centerX + ", centerY="
				+ centerY + ", leftX=" + leftX + ", leftY=" + leftY
				+ ", level=" + level + ", levelNum=" + levelNum
				+ ", isFirstOrLast=" + isFirstOrLast + ", beanThis=" + beanThis
				+ ", beanNext=" + beanNext + ", beanBefore1=" + beanBefore1
				+ ", beanBefore2=" + beanBefore2 + ", beanTo=" + beanTo
				+ ", seatNo=" + seatNo + ", userid=" + userid + ", rank="
				+ rank + ", isprize=" + isprize + ", number=" + number + "]";
	}

}
