/*
 * Groups one month's matches as MatchBean items, together with two integer counts for the previous
 * month. The month itself stays a String, as it is received.
 */
package com.brameria.snooker.manage.bean;

import com.brameria.snooker.main.bean.MatchBean;

import java.io.Serializable;
import java.util.List;

public class MatchCountBeanLev1 implements Serializable{

	private static final long serialVersionUID = 1L;
	/*
	"month": "12",  //月份
     "match": [], //这个月份拥有的赛事
     "beforeNum": "2", //上月赛事数量
     "beforeTitleNum": "2" // 上月赛事数量
	 */
	public String month;
	public List<MatchBean> match;
	public int beforeNum;
	public int beforeTitleNum;
	
	@Override
	public String toString() {
		return "IntegralResponse [list=" + match + "]";
	}

}
