/*
 * Maps each remote operation the client can call to the path of its server endpoint, along with
 * the HTTP method and a retry number for that call. Constants built with only a path keep the
 * field defaults, POST and 1. OPT_BAIDU_SEARCH is the only constant that passes GET, and it has an
 * empty path. Callers read a constant's path, method and retry number through its getters, and the
 * nested RequestMethod gives the method name as a string.
 */
package com.brameria.snooker.framework.network;

/**
 * 远程协议
 * 
 * 
 */
public enum ServerInterfaceDefinition {

	/**
	 * 获取验证码
	 */
	OPT_CHECK_CHECKCODE("/user_sendCode"),
	/**
	 * 注册
	 */
	OPT_REGISTER("/user_register"),
	/**
	 * 完善资料
	 */
	OPT_COMPLETE_INFO("/user_completeData"),
	/**
	 * 登陆
	 */
	OPT_LOGIN("/user_login"),
	/**
	 * 找回密码
	 */
	OPT_FIND_PSW("/user_findPwd"),
	/**
	 * 排行榜
	 */
	OPT_RANK("/user_ranking"),
	/**
	 * 获取用户信息
	 */
	OPT_USERINFO("/user_getUserInfo"),
	/**
	 * 修改用户信息--------------------------全部
	 */
	OPT_CHNAGE_USERINFO("/user_alterUserInfo"),
	/**
	 * 用户的积分列表----------------------------------
	 */
	OPT_USER_INTEGRAL("/integral_getIntegraList"),
	/**
	 * 设置保密--------------
	 */
	OPT_PERSONAL_SET("/user_setUserSecret"),
	/**
	 * 签到规则
	 */
	OPT_MEMBER_GETMEMBERRULE("/member_getMemberRule"),
	/**
	 * 用户签到
	 */
	OPT_MEMBER_SIGNIN("/member_signIn"),
	/**
	 * 上传地理位置
	 */
	OPT_USER_POSITION("/user_position"),
	/**
	 * 好友信息列表
	 */
	OPT_USER_FRIENDINFOLIST("/user_friendInfoList"),
	/**
	 * 查找好友
	 */
	OPT_USER_FINDFRIEND("/user_findFriend"),
	/**
	 * 订台项目列表
	 */
	OPT_USER_BOOKLIST("/user_bookList"),
	/**
	 * 获取用户信息
	 */
	OPT_USER_GETUSERINFO("/user_getUserInfo"),
	/**
	 * 获取附近的好友--------------
	 */
	OPT_USER_NEARFRIENDINFO("/user_nearFriendInfo"),
	/**
	 * 定时获取我的伙伴数据
	 */
	OPT_PARTNER_GETMYPARTNER("/partner_getMyPartner"),
	/**
	 * 定时获取附近的伙伴
	 */
	OPT_PARTNER_GETNEARPARTNER("/partner_getNearPartner"),
	/**
	 * 创建伙伴
	 */
	OPT_PARTNER_ADDPARTNER("/partner_addPartner"),
	/**
	 * 修改伙伴
	 */
	OPT_ALTERPARTNER("/partner_alterPartner"),
	/**
	 * 关闭当前伙伴
	 */
	OPT_PARTNER_CLOSEPARTNER("/partner_closePartner"),
	/**
	 * 举报
	 */
	OPT_RANK_REPORT("/complain_complainUser"),
	/**
	 * 创建比赛
	 */
	OPT_MATCH_ADDMATCH("/match_addMatch"),
	/**
	 * 我的比赛列表
	 */
	OPT_MATCH_MYMACTH("/match_myMatch"),
	/**
	 * 获取比赛列表
	 */
	OPT_MATCH_ALLMACTH("/match_allMatch"),
	/**
	 * 上传群组id
	 */
	OPT_UPLOADGROUPID("/match_uploadGroupId"),
	/**
	 * 获取报名比赛列表
	 */
	OPT_APPLYMACTH("/match_applyMatch"),
	/**
	 * 比赛详情
	 */
	OPT_MATCHDETAILS("/match_matchDetails"),
	/**
	 * 开启雷达
	 */
	OPT_MATCH_OPENRADAR("/match_openRadar"),
	/**
	 * 获取雷达附近的人
	 */
	OPT_GETRADARPEOPLE("/match_getRadarPeople"),
	/**
	 * 雷达报名
	 */
	OPT_SIGNMATCH("/match_signMatch"),
	/**
	 * 关闭雷达
	 */
	OPT_CLOSERADAR("/match_closeRadar"),
	/**
	 * 我的退出比赛
	 */
	OPT_QUITMATCH("/match_quitMatch"),
	/**
	 * 检索比赛
	 */
	OPT_SEARCHMATCH("/match_searchMatch"),
	/**
	 * 比赛中增加选手接口
	 */
	OPT_CONTROLMATCH("/match_controlMatch"),
	/**
	 * 更新比赛开启状态
	 */
	OPT_STARTMATCH("/match_startMatch"),
	/**
	 * 剩余比赛以及个人信息------------------
	 */
	OPT_ENDMATCHINFO("/match_endMatchInfo"),
	/**
	 * 比赛中替换选手
	 */
	OPT_PLAYERLIST("/match_playerList"),
	/**
	 * 修改成绩 返回服务器时间---------------------
	 */
	OPT_MATCHING("/match_returnMatch"),
	/**
	 * 投诉
	 */
	OPT_COMPLAINMATCH("/complain_complainMatch"),
	/**
	 * 比赛中增加选手接口----------------
	 */
	OPT_CONTROL_MATCH("/match_controlMatch"),
	/**
	 * 获取支付宝信息
	 */
	OPT_GETALIPAYTRADE("/member_getAlipayTrade"),
	/**
	 * 获取银联信息
	 */
	OPT_GETUNIONTN("/member_getUnionTn"),
	/**
	 * 结束比赛
	 */
	OPT_FINISH_MATCH("/match_updateMatchEnd"),
	/**
	 * 总参加比赛次数
	 */
	OPT_MANAGE_MATCHCOUNT("/matchcount_getMatchJoinNum"),
	/**
	 * 获得冠军的所有场次
	 */
	OPT_MANAGE_CAPTIONCOUNT("/matchcount_getMatchFirstNum"),
	/**
	 * 拿奖次数
	 */
	OPT_MANAGE_PRIZECOUNT("/matchcount_getMatchPrizeNum"),
	/**
	 * 爽约次数
	 */
	OPT_MANAGE_NOTGOCOUNT("/matchcount_getBreakMatchNum"),
	/**
	 * 发起比赛数量
	 */
	OPT_MANAGE_STARTCOUNT("/matchcount_getBuildMatchNum"),
	/**
	 * 圈子中上传群组信息接口
	 */
	OPT_GROUP_UPLOADGROUP("/group_uploadGroup"),
	/**
	 * 点击圈子获取群组接口
	 */
	OPT_GROUP_GETGROUPPHOTO("/group_getGroupPhoto"),
	/**
	 * 删除比赛
	 */
	OPT_MATCH_DELMATCH("/match_delMatch"),
	/**
	 * 修改比赛
	 */
	OPT_MATCH_ALTERMATCH("/match_alterMatch"),
	/**
	 * 搜索关键字（地理编码）
	 */
	OPT_BAIDU_SEARCH("",RequestMethod.GET),
	
	/**
	 * 判断是否有权限加入比赛
	 */
	OPT_CHECK_PWD("/match_validateMatchPassword")
	;

	/**
	 * Field initializers run before any constructor body, so POST stays unless a constructor
	 * assigns a method. Only OPT_BAIDU_SEARCH does, passing GET.
	 */
	private RequestMethod requestMethod = RequestMethod.POST;

	/**
	 * Stays 1 for every constant, since only the three-argument constructor overrides it and no
	 * constant above uses that form.
	 */
	private int retryNumber = 1;

	/**
	 * Endpoint path starting with a slash, or empty for OPT_BAIDU_SEARCH. Paths are not unique:
	 * OPT_USERINFO and OPT_USER_GETUSERINFO share one, as do OPT_CONTROLMATCH and
	 * OPT_CONTROL_MATCH, so a path cannot be mapped back to a single constant.
	 */
	private String opt;

	/**
	 * Used by every constant but one, so method and retry number keep their defaults.
	 */
	ServerInterfaceDefinition(String opt) {

		this.opt = opt;

	}

	/**
	 * Sets the path and method, leaving the retry number at 1.
	 */
	ServerInterfaceDefinition(String opt, RequestMethod requestMethod) {
		this.opt = opt;
		this.requestMethod = requestMethod;
	}

	/**
	 * Sets all three values; no constant above uses this form.
	 */
	ServerInterfaceDefinition(String opt, RequestMethod requestMethod, int retryNumber) {
		this.opt = opt;
		this.requestMethod = requestMethod;
		this.retryNumber = retryNumber;
	}

	/**
	 * Returns the path as declared, for example "/user_login" for OPT_LOGIN and an empty string
	 * for OPT_BAIDU_SEARCH.
	 */
	public String getOpt() {
		return this.opt;
	}

	public RequestMethod getRequestMethod() {
		return this.requestMethod;
	}

	public int getRetryNumber() {
		return this.retryNumber;
	}

	/**
	 * HTTP method of a request; getRequestMethodName gives its string form, which is the same text
	 * as the constant's own name.
	 */
	public static enum RequestMethod {
		/**
		 * 请求方式为POST
		 */
		POST("POST"),

		/**
		 * 请求方式为GET
		 */
		GET("GET");

		private String requestMethodName;

		RequestMethod(String requestMethodName) {
			this.requestMethodName = requestMethodName;
		}

		public String getRequestMethodName() {
			return this.requestMethodName;
		}
	}
}
