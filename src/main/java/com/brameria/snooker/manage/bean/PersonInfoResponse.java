package com.brameria.snooker.manage.bean;

import com.brameria.snooker.framework.bean.BaseResponse;

public class PersonInfoResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/*
     "photo": "./upload/headphoto/6.jpg", //头像
     "name": "我是赛事组织者", //姓名
     "integral": "723", //积分
     "userid": "6", //用户id
     "sex": "0", //性别
     "hobby": "hobby2", //爱好
     "sign": "signature", //个性签名
     "winning": "100", //中奖次数
     "breakpromisenum": "2", //破发次数
     "bank": "...", //银行卡号
     "matchnum": "14", //赛事数量
     "sessionnum": "27", //局数数量
     "winsessionnum": "6", //赢的局数
     "championnum": "21", //冠军次数
     "prizenum": "5", //中奖次数（比赛）
     "makematchnum": "5", //自己开设的赛事场数
     "type": "4", //注册方式1:邮箱 2:手机号  3:qq 4:微信
     "level": "7" //竞赛级别
	 */
	
	public String photo,backimg,smallphoto;
	public String name;
	public String nickname;
	public String integral; // 积分
	public String userid;
	/**
	 * Unlike the other numeric fields, sex is an int, while the sample sends it quoted as "0".
	 */
	public int sex; 
	public String hobby;
	public String sign;
	public String winning;   //中奖次数
	public String breakpromisenum;  //破发次数
	/**
	 * The card number is included in toString output too.
	 */
	public String bank;  //银行卡号
	public String matchnum;  //赛事数量
	public String sessionnum;  //局数数量
	public String winsessionnum;  //赢得的局数
	public String championnum;  //冠军次数
	public String prizenum;  //中奖次数（比赛）
	public String makematchnum;  //自己开设赛事的次数
	public String level;  //积分对应的级别
	public String type;  //注册方式1:邮箱 2:手机号  3:qq 4:微信

	@Override
	public String toString() {
		// Leaves out nickname, level, type, backimg and smallphoto.
		return "PersonInfoResponse [userid=" + userid + ", photo=" + photo
				+ ", name=" + name + ", integral=" + integral + ", bank="
				+ bank + ", sex=" + sex + ", hobby=" + hobby + ", sign=" + sign
				+ ", winning=" + winning + ", breakpromisenum="
				+ breakpromisenum + ", makematchnum=" + makematchnum
				+ ", prizenum=" + prizenum + ", championnum=" + championnum
				+ ", winsessionnum=" + winsessionnum + ", sessionnum="
				+ sessionnum + ", matchnum=" + matchnum + "]";
	}

}
