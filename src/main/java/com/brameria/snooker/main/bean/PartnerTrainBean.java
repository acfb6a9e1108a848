package com.brameria.snooker.main.bean;

import com.brameria.snooker.framework.bean.BaseResponse;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 陪练信息
 */
public class PartnerTrainBean extends BaseResponse {

	private static final long serialVersionUID = 1L;
	/**
	 * xUtils数据库的主键，与id无关
	 */
	@Id
	public String mId;
	public String id; // 陪练id
	public String userid; // 发布人id
	public String name; // 姓名
	public String sex; // 性别
	public String smallphoto; // 小头像
	public String integral; // 积分
	public String bank; // 排名
	public int type; // 用户类型
	public String price; // 价格(元/小时)
	public String time; // 陪练时间
	public String info; // 说明
	public String length; // 距离
	public String logintime; // 最后登录时间
	public String isAll; // 1:陪练列表 0:我的陪练
}
