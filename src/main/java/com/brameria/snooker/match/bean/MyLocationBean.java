/*
 * Holds the two endpoints of a line as public floats: the start is (x0, y0) and the end is (x1,
 * y1).
 */
package com.brameria.snooker.match.bean;

/**
 * 连线的起点和终点坐标
 */
public class MyLocationBean {

	public float x0, y0, x1, y1;

	public MyLocationBean(float x0, float y0, float x1, float y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}
}
