/*
 * Mutable data holder for one video's title, duration, path, size and ID.
 */
package com.brameria.snooker.db.bean;

public class VideoEntity {
	public String title;
	public int duration;
	public String filePath;
	public int size;
	public int ID;
}
