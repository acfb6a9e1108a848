package com.brameria.snooker.manage.bean;

import java.io.Serializable;

/**
 * One VIP option row. Its type puts it in a group: product intro, feature option or duration
 * setting.
 */
public class VipInfoBean implements Serializable{

	/*
	[
        {
            "month": "0.1",
            "quarter": "0.1",
            "yearprice": "0.1",
            "type": "1",
            "use": "0.1",
            "brief": "专属VIP标识"
        },
        {
            "month": "0.1",
            "quarter": "0.1",
            "yearprice": "0.1",
            "type": "1",
            "use": "0.1",
            "brief": "发起小组讨论"
        },
        {
            "month": "0.1",
            "quarter": "0.1",
            "yearprice": "0.1",
            "type": "2",
            "use": "0.1",
            "brief": "1年"
        },
        {
            "month": "0.1",
            "quarter": "0.1",
            "yearprice": "0.1",
            "type": "2",
            "use": "0.1",
            "brief": "1个月"
        }
    ]
	 */
	public String brief;
	public int type;  //0：产品介绍1：功能选项 2:时长设置
	/**
	 * Three prices per row, all Strings such as "0.1" in the sample.
	 */
	public String month,quarter,yearprice;  //类型付款时的价格
	/**
	 * A String, so the value 1 arrives as the text "1".
	 */
	public String use;  //如果是1，则可以使用
}
