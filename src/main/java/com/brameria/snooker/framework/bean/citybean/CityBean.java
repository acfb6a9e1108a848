/*
 * City entry with a name and an uppercase initial used for grouping; toString gives only the name.
 */
package com.brameria.snooker.framework.bean.citybean;

/**
 * 城市：名称和拼音首字母
 */
public class CityBean {
	public String cityName;
	/**
	 * 拼音首字母（大写），不是字母的为"#"
	 */
	public String headName;

	/**
	 * 城市列表的搜索按名称过滤
	 */
	@Override
	public String toString() {
		return cityName;
	}
}
