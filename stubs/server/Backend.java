/*
 * Keeps every record in the maps and lists of this one object, gives ids from per-kind counters in
 * seq, and dispatches by path through the routes map filled in the constructor. A match moves
 * through the state string in its f: "0" while players apply, sign in or quit and while it may be
 * edited or deleted (deleting sets "3"), then "1" after startMatch, while control builds the Slot
 * bracket, then "2" once endMatch has tallied counts and points. After registration, a user's
 * integral changes only through points(), which also prepends the entry that integralList pages.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's backend server: its one in-memory store and the logic of every endpoint
 * of ServerInterfaceDefinition (accounts, profiles, positions, partners, matches and their
 * brackets, points, rankings, groups, VIP orders). BackendServer carries the HTTP side.
 * Each handler takes the request's info object (and the urls of the files it carried) and answers
 * the JSON the app's parser for that endpoint reads; a refusal is thrown as {@link Refused}.
 */
class Backend {

	/** A refusal: errCode and the msg shown to the user. */
	static class Refused extends RuntimeException {
		final int code;

		Refused(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	interface Handler {
		JSONObject run(JSONObject in, Map<String, String> files);
	}

	/** One bracket position: a player put at (rank, seat) of a match. */
	static class Slot {
		int id, rank, seat;
		String userid, against;
		Slot cause;
	}

	static class Match {
		JSONObject f = new JSONObject();
		/** applicant -> issign: "0" applied, "1" signed in, "2" quit */
		Map<String, String> sign = new LinkedHashMap<String, String>();
		/** signed player -> draw number (seat of the first round) */
		Map<String, String> number = new HashMap<String, String>();
		List<Slot> slots = new ArrayList<Slot>();
		/** player -> points won in this match */
		Map<String, Integer> earned = new HashMap<String, Integer>();
	}

	static final int FIRST = 10000, SECOND = 9999, THIRD = 9998, THIRD_MATCH = 9997;
	static final String[] COUNTS = { "integral", "matchnum", "sessionnum", "winsessionnum", "championnum",
			"prizenum", "makematchnum", "breakpromisenum" };
	static final int[][] VIP_PRICES = { {}, { 10, 28, 100 }, { 20, 56, 200 }, { 30, 84, 300 } };
	static final String[] VIP_BRIEF = { "会员可享专属标识、发起小组讨论等特权", "专属银牌标识", "专属金牌标识，可发起小组讨论",
			"专属钻石标识，可发起小组讨论" };

	final Map<String, Handler> routes = new HashMap<String, Handler>();
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	final Map<String, String> accounts = new HashMap<String, String>();
	/** account -> {code, flag, time} */
	final Map<String, JSONObject> codes = new HashMap<String, JSONObject>();
	final Map<String, List<JSONObject>> points = new HashMap<String, List<JSONObject>>();
	final Map<String, JSONObject> partners = new LinkedHashMap<String, JSONObject>();
	final Map<String, Match> matches = new LinkedHashMap<String, Match>();
	final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> complaints = new ArrayList<JSONObject>();
	final List<JSONObject> orders = new ArrayList<JSONObject>();
	final Random random = new Random();
	/** id counters, one per kind of record */
	final Map<String, Integer> seq = new HashMap<String, Integer>();
	/** base url of this server, for order notify urls */
	String base = "";

	Backend() {
		on("/user_sendCode", (in, f) -> sendCode(in));
		on("/user_register", (in, f) -> register(in));
		on("/user_completeData", this::completeData);
		on("/user_login", (in, f) -> login(in));
		on("/user_findPwd", (in, f) -> findPassword(in));
		on("/user_ranking", (in, f) -> ranking(in));
		on("/user_getUserInfo", (in, f) -> ok(view(user(in.getString("userid")))));
		on("/user_alterUserInfo", this::alterUserInfo);
		on("/integral_getIntegraList", (in, f) -> integralList(in));
		on("/user_setUserSecret", (in, f) -> setSecret(in));
		on("/member_getMemberRule", (in, f) -> memberRule());
		on("/member_signIn", (in, f) -> dailySignIn(in));
		on("/user_position", (in, f) -> position(in));
		on("/user_friendInfoList", (in, f) -> friendInfoList(in));
		on("/user_findFriend", (in, f) -> findFriend(in));
		on("/user_bookList", (in, f) -> bookList(in));
		on("/user_nearFriendInfo", (in, f) -> nearFriends(in));
		on("/partner_getMyPartner", (in, f) -> myPartner(in));
		on("/partner_getNearPartner", (in, f) -> nearPartners(in));
		on("/partner_addPartner", (in, f) -> addPartner(in));
		on("/partner_alterPartner", (in, f) -> alterPartner(in));
		on("/partner_closePartner", (in, f) -> closePartner(in));
		on("/complain_complainUser", (in, f) -> complainUser(in));
		on("/complain_complainMatch", (in, f) -> complainMatch(in));
		on("/match_addMatch", (in, f) -> addMatch(in));
		on("/match_myMatch", (in, f) -> myMatches(in));
		on("/match_allMatch", (in, f) -> allMatches(in));
		on("/match_searchMatch", (in, f) -> searchMatches(in));
		on("/match_uploadGroupId", (in, f) -> uploadGroupId(in));
		on("/match_applyMatch", (in, f) -> apply(in));
		on("/match_matchDetails", (in, f) -> details(in));
		on("/match_validateMatchPassword", (in, f) -> checkPassword(in));
		on("/match_openRadar", (in, f) -> radar(in, "1"));
		on("/match_closeRadar", (in, f) -> radar(in, "0"));
		on("/match_getRadarPeople", (in, f) -> radarPeople(in));
		on("/match_signMatch", (in, f) -> signMatch(in));
		on("/match_quitMatch", (in, f) -> quit(in));
		on("/match_startMatch", (in, f) -> startMatch(in));
		on("/match_playerList", (in, f) -> playerList(in));
		on("/match_controlMatch", (in, f) -> control(in));
		on("/match_returnMatch", (in, f) -> bracket(in));
		on("/match_updateMatchEnd", (in, f) -> endMatch(in));
		on("/match_endMatchInfo", (in, f) -> endInfo(in));
		on("/match_delMatch", (in, f) -> deleteMatch(in));
		on("/match_alterMatch", (in, f) -> alterMatch(in));
		on("/matchcount_getMatchJoinNum", (in, f) -> matchCount(in, 10));
		on("/matchcount_getMatchFirstNum", (in, f) -> matchCount(in, 11));
		on("/matchcount_getMatchPrizeNum", (in, f) -> matchCount(in, 12));
		on("/matchcount_getBreakMatchNum", (in, f) -> matchCount(in, 13));
		on("/matchcount_getBuildMatchNum", (in, f) -> matchCount(in, 14));
		on("/member_getAlipayTrade", (in, f) -> order(in, "alipay"));
		on("/member_getUnionTn", (in, f) -> order(in, "union"));
		on("/group_uploadGroup", this::uploadGroup);
		on("/group_getGroupPhoto", (in, f) -> groupPhotos(in));
	}

	void on(String path, Handler h) {
		routes.put(path, h);
	}

	// ---------------------------------------------------------------- helpers

	static Refused refuse(String msg) {
		return new Refused(1, msg);
	}

	static JSONObject ok(JSONObject o) {
		o.put("errCode", 0);
		if (!o.containsKey("msg"))
			o.put("msg", "成功");
		return o;
	}

	static JSONObject ok() {
		return ok(new JSONObject());
	}

	static JSONObject list(List<?> items) {
		JSONObject o = ok();
		o.put("list", items);
		return o;
	}

	static <T> List<T> page(List<T> all, JSONObject in) {
		int size = in.getIntValue("pageSize") > 0 ? in.getIntValue("pageSize") : 10;
		int index = Math.max(1, in.getIntValue("pageIndex"));
		int from = Math.min(all.size(), (index - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static long millis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	String next(String kind) {
		return String.valueOf(seq.merge(kind, 1, Integer::sum));
	}

	JSONObject user(String id) {
		JSONObject u = id == null ? null : users.get(id);
		if (u == null)
			throw refuse("用户不存在");
		return u;
	}

	Match match(String id) {
		Match m = id == null ? null : matches.get(id);
		if (m == null)
			throw refuse("比赛不存在");
		return m;
	}

	/** A user as the app's beans read it: no password or position, with id, nationwide rank and level. */
	JSONObject view(JSONObject u) {
		JSONObject o = new JSONObject();
		o.putAll(u);
		for (String k : new String[] { "pwd", "lat", "lon", "radar" })
			o.remove(k);
		o.put("id", u.get("userid"));
		o.put("bank", String.valueOf(ranked(1, "").indexOf(u) + 1));
		o.put("level", String.valueOf(1 + u.getIntValue("integral") / 100));
		o.put("winning", u.get("prizenum"));
		return o;
	}

	void add(JSONObject u, String key, int n) {
		u.put(key, u.getIntValue(key) + n);
	}

	/** Gives (n > 0) or takes (n < 0) points, recorded in the user's points list. */
	void points(String uid, String type, int n, String ref) {
		JSONObject u = users.get(uid);
		if (u == null || n == 0)
			return;
		u.put("integral", Math.max(0, u.getIntValue("integral") + n));
		JSONObject p = new JSONObject();
		p.put("id", next("point"));
		p.put("userid", ref);
		p.put("type", type);
		p.put("num", String.valueOf(Math.abs(n)));
		p.put("state", n > 0 ? "0" : "1");
		p.put("time", now());
		points.computeIfAbsent(uid, k -> new ArrayList<JSONObject>()).add(0, p);
	}

	static double distance(JSONObject a, String lat, String lon) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(a.getString("lat")));
			double lo1 = Math.toRadians(Double.parseDouble(a.getString("lon")));
			double la2 = Math.toRadians(Double.parseDouble(lat)), lo2 = Math.toRadians(Double.parseDouble(lon));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
					+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
			return 2 * 6371000 * Math.asin(Math.sqrt(h));
		} catch (Exception e) {
			return -1;
		}
	}

	/** The nearby filters of the app: sex "1" men, "2" women; time "1".."4" logged in within 5, 30, 60, 180 minutes. */
	static boolean filtered(JSONObject u, String sex, String time) {
		if ("1".equals(sex) && !"0".equals(u.getString("sex")) || "2".equals(sex) && !"1".equals(u.getString("sex")))
			return false;
		int[] minutes = { 0, 5, 30, 60, 180 };
		int t = time != null && time.matches("[1-4]") ? time.charAt(0) - '0' : 0;
		return t == 0 || System.currentTimeMillis() - millis(u.getString("logintime")) <= minutes[t] * 60000L;
	}

	// ---------------------------------------------------------------- accounts

	static boolean phone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	JSONObject sendCode(JSONObject in) {
		String account = in.getString("account"), flag = in.getString("flag");
		if (!phone(account))
			throw refuse("请输入正确的手机号码");
		if ("1".equals(flag) && accounts.containsKey(account))
			throw refuse("该手机号已注册");
		if ("2".equals(flag) && !accounts.containsKey(account))
			throw refuse("该手机号未注册");
		if (!"1".equals(flag) && !"2".equals(flag))
			throw refuse("参数错误");
		JSONObject c = new JSONObject();
		c.put("code", String.format("%06d", random.nextInt(1000000)));
		c.put("flag", flag);
		c.put("time", System.currentTimeMillis());
		codes.put(account, c);
		System.out.println("[短信] " + account + " 的验证码：" + c.getString("code") + "（10分钟内有效）");
		return ok();
	}

	void useCode(String account, String code, String flag) {
		JSONObject c = codes.get(account);
		if (c == null || !flag.equals(c.getString("flag")))
			throw refuse("请先获取验证码");
		if (System.currentTimeMillis() - c.getLongValue("time") > 10 * 60000L)
			throw refuse("验证码已过期，请重新获取");
		if (!c.getString("code").equals(code))
			throw refuse("验证码错误");
		codes.remove(account);
	}

	JSONObject register(JSONObject in) {
		String account = in.getString("account");
		if (!phone(account))
			throw refuse("请输入正确的手机号码");
		if (accounts.containsKey(account))
			throw refuse("该手机号已注册");
		if (empty(in.getString("password")))
			throw refuse("请输入密码");
		useCode(account, in.getString("code"), "1");
		JSONObject u = new JSONObject();
		String id = next("user");
		u.put("userid", id);
		u.put("account", account);
		u.put("pwd", in.getString("password"));
		u.put("name", account);
		u.put("nickname", "");
		u.put("sex", "0");
		u.put("type", "0");
		u.put("isnormal", "1");
		u.put("islook", "0");
		u.put("radar", "0");
		for (String k : COUNTS)
			u.put(k, 0);
		u.put("createtime", now());
		u.put("updatetime", now());
		users.put(id, u);
		accounts.put(account, id);
		JSONObject o = ok();
		o.put("id", id);
		o.put("isnormal", "1");
		o.put("msg", "注册成功");
		return o;
	}

	JSONObject login(JSONObject in) {
		String id = accounts.get(in.getString("account"));
		if (id == null)
			throw refuse("该账号未注册");
		JSONObject u = users.get(id);
		if (!u.getString("pwd").equals(in.getString("password")))
			throw refuse("密码错误");
		u.put("logintime", now());
		JSONObject o = ok(view(u));
		o.put("msg", "登录成功");
		return o;
	}

	JSONObject findPassword(JSONObject in) {
		String id = accounts.get(in.getString("account"));
		if (id == null)
			throw refuse("该手机号未注册");
		if (empty(in.getString("password")))
			throw refuse("请输入密码");
		useCode(in.getString("account"), in.getString("code"), "2");
		users.get(id).put("pwd", in.getString("password"));
		return ok();
	}

	/** Sets the non-empty values of keys on the user. */
	void set(JSONObject u, JSONObject in, String... keys) {
		for (String k : keys)
			if (!empty(in.getString(k)))
				u.put(k, in.getString(k));
	}

	JSONObject photoReply(JSONObject u, Map<String, String> files) {
		JSONObject o = ok();
		u.put("updatetime", now());
		if (files.containsKey("photo")) {
			u.put("photo", files.get("photo"));
			u.put("smallphoto", files.get("photo"));
			o.put("head_url", files.get("photo"));
		}
		if (files.containsKey("backimg")) {
			u.put("backimg", files.get("backimg"));
			o.put("head_url", files.get("backimg"));
		}
		return o;
	}

	JSONObject completeData(JSONObject in, Map<String, String> files) {
		JSONObject u = user(in.getString("userid"));
		if (empty(in.getString("name")) && empty(in.getString("nickname")))
			throw refuse("请输入昵称");
		set(u, in, "name", "nickname", "ballage", "birthday", "sex", "hobby");
		u.put("isnormal", "0");
		return photoReply(u, files);
	}

	JSONObject alterUserInfo(JSONObject in, Map<String, String> files) {
		JSONObject u = user(in.getString("id"));
		if (in.containsKey("sex") && !"0".equals(in.getString("sex")) && !"1".equals(in.getString("sex")))
			throw refuse("性别参数错误");
		set(u, in, "sex", "name", "hobby", "sign", "nickname");
		return photoReply(u, files);
	}

	JSONObject setSecret(JSONObject in) {
		JSONObject u = user(in.getString("id"));
		String islook = in.getString("islook");
		if (!"0".equals(islook) && !"1".equals(islook) && !"2".equals(islook))
			throw refuse("参数错误");
		u.put("islook", islook);
		return ok();
	}

	JSONObject position(JSONObject in) {
		JSONObject u = user(in.getString("userid"));
		set(u, in, "city", "lat", "lon");
		if (!empty(in.getString("radar")))
			u.put("radar", in.getString("radar"));
		return ok();
	}

	// ---------------------------------------------------------------- points, rankings, VIP

	JSONObject dailySignIn(JSONObject in) {
		JSONObject u = user(in.getString("userid"));
		String today = now().substring(0, 10);
		if (today.equals(u.getString("signtime")))
			throw refuse("今天已经签到过了");
		u.put("signtime", today);
		points(u.getString("userid"), "0", 5, u.getString("userid"));
		return ok();
	}

	JSONObject integralList(JSONObject in) {
		user(in.getString("userid"));
		List<JSONObject> all = points.getOrDefault(in.getString("userid"), new ArrayList<JSONObject>());
		return list(page(all, in));
	}

	/** Users ordered by what a ranking state counts: 1 points, 2 titles, 3 prizes, 4 frames played. */
	List<JSONObject> ranked(int state, String city) {
		String key = state == 2 ? "championnum" : state == 3 ? "prizenum" : state == 4 ? "sessionnum" : "integral";
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject u : users.values())
			if (empty(city) || city.equals(u.getString("city")))
				all.add(u);
		all.sort(Comparator.comparingInt((JSONObject u) -> -u.getIntValue(key))
				.thenComparingInt(u -> u.getIntValue("userid")));
		return all;
	}

	JSONObject rankRow(JSONObject u, int bank, JSONObject in) {
		JSONObject o = view(u);
		o.put("bank", String.valueOf(bank));
		o.put("state", in.getIntValue("state"));
		o.put("isAllCountry", empty(in.getString("city")) ? 1 : 0);
		o.put("isMine", u.getString("userid").equals(in.getString("userid")));
		return o;
	}

	/** Page 1 starts with the asking user's own row (its bank is the user's place), then the ranked rows. */
	JSONObject ranking(JSONObject in) {
		JSONObject me = user(in.getString("userid"));
		List<JSONObject> all = ranked(in.getIntValue("state"), in.getString("city"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int index = Math.max(1, in.getIntValue("pageIndex"));
		if (index == 1)
			rows.add(rankRow(me, all.indexOf(me) + 1, in));
		int size = in.getIntValue("pageSize") > 0 ? in.getIntValue("pageSize") : 10;
		List<JSONObject> part = page(all, in);
		for (int i = 0; i < part.size(); i++)
			rows.add(rankRow(part.get(i), (index - 1) * size + i + 1, in));
		return list(rows);
	}

	/** Type 0 describes membership; types 1-3 are the levels the app sells, priced per year, quarter and month. */
	JSONObject memberRule() {
		List<JSONObject> rules = new ArrayList<JSONObject>();
		for (int type = 0; type < 4; type++) {
			JSONObject r = new JSONObject();
			r.put("type", type);
			r.put("brief", VIP_BRIEF[type]);
			r.put("use", "1");
			if (type > 0) {
				r.put("yearprice", String.valueOf(VIP_PRICES[type][2]));
				r.put("quarter", String.valueOf(VIP_PRICES[type][1]));
				r.put("month", String.valueOf(VIP_PRICES[type][0]));
			}
			rules.add(r);
		}
		return list(rules);
	}

	/** An order for a VIP level; "type" is the period (0 year, 1 quarter, 2 month). It stays unpaid: no payment ever confirms it. */
	JSONObject order(JSONObject in, String channel) {
		JSONObject u = user(in.getString("userid"));
		int level = in.getIntValue("membertype"), period = in.getIntValue("type");
		if (level < 1 || level > 3 || period < 0 || period > 2)
			throw refuse("会员类型错误");
		if (level < u.getIntValue("type"))
			throw refuse("不能购买低于当前等级的会员");
		int price = VIP_PRICES[level][2 - period];
		try {
			if (Double.parseDouble(in.getString("money")) != price)
				throw refuse("订单金额错误");
		} catch (NumberFormatException e) {
			throw refuse("订单金额错误");
		}
		JSONObject o = new JSONObject();
		o.put("orderno", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Integer.parseInt(next("order"))));
		o.put("userid", u.getString("userid"));
		o.put("membertype", level);
		o.put("period", period);
		o.put("money", price);
		o.put("channel", channel);
		o.put("state", "0");
		o.put("time", now());
		orders.add(o);
		JSONObject r = ok();
		if ("union".equals(channel))
			r.put("tn", o.getString("orderno"));
		else
			r.put("notify_url", base + "/member_notify?orderno=" + o.getString("orderno"));
		return r;
	}

	// ---------------------------------------------------------------- friends and partners

	JSONObject friendInfoList(JSONObject in) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String id : String.valueOf(in.getString("userid")).split(","))
			if (users.containsKey(id.trim()))
				found.add(view(users.get(id.trim())));
		return list(found);
	}

	JSONObject findFriend(JSONObject in) {
		String id = accounts.get(in.getString("account"));
		JSONObject o = id == null ? ok() : ok(view(users.get(id)));
		o.put("isExist", id == null ? "0" : "1");
		return o;
	}

	JSONObject bookList(JSONObject in) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String phone : String.valueOf(in.getString("account")).split(","))
			if (accounts.containsKey(phone.trim())) {
				JSONObject o = new JSONObject();
				o.put("account", phone.trim());
				found.add(o);
			}
		return list(found);
	}

	/** Others who shared a position and let everyone see them (islook "0"), within length kilometres, nearest first. */
	List<JSONObject> near(JSONObject in, boolean radarOnly) {
		double radius = in.getDoubleValue("length") > 0 ? in.getDoubleValue("length") * 1000 : 1000000;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : users.values()) {
			double d = distance(u, in.getString("lat"), in.getString("lon"));
			if (d < 0 || d > radius || u.getString("userid").equals(in.getString("userid")))
				continue;
			if (!"0".equals(u.getString("islook")) || radarOnly && !"1".equals(u.getString("radar")))
				continue;
			if (!filtered(u, in.getString("sex"), in.getString("time")))
				continue;
			JSONObject o = view(u);
			o.put("length", String.valueOf(Math.round(d)));
			found.add(o);
		}
		found.sort(Comparator.comparingLong(o -> o.getLongValue("length")));
		return found;
	}

	JSONObject nearFriends(JSONObject in) {
		user(in.getString("userid"));
		return list(near(in, false));
	}

	JSONObject partnerView(JSONObject p, String length) {
		JSONObject u = view(users.get(p.getString("userid"))), o = new JSONObject();
		for (String k : new String[] { "name", "sex", "smallphoto", "integral", "bank", "type", "logintime" })
			o.put(k, u.get(k));
		o.putAll(p);
		if (length != null)
			o.put("length", length);
		return o;
	}

	JSONObject openPartner(String userid) {
		for (JSONObject p : partners.values())
			if (p.getString("userid").equals(userid))
				return p;
		return null;
	}

	JSONObject myPartner(JSONObject in) {
		user(in.getString("userid"));
		JSONObject p = openPartner(in.getString("userid"));
		return p == null ? ok() : ok(partnerView(p, null));
	}

	JSONObject nearPartners(JSONObject in) {
		user(in.getString("userid"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : near(in, false)) {
			JSONObject p = openPartner(u.getString("userid"));
			if (p != null)
				found.add(partnerView(p, u.getString("length")));
		}
		return list(page(found, in));
	}

	JSONObject addPartner(JSONObject in) {
		JSONObject u = user(in.getString("userid"));
		if (openPartner(u.getString("userid")) != null)
			throw refuse("您已发布了陪练，请先关闭当前陪练");
		if (empty(in.getString("time")) || empty(in.getString("price")))
			throw refuse("请填写陪练时间和费用");
		JSONObject p = new JSONObject();
		p.put("id", next("partner"));
		p.put("userid", u.getString("userid"));
		set(p, in, "time", "info", "price");
		partners.put(p.getString("id"), p);
		return ok();
	}

	JSONObject partner(String id) {
		JSONObject p = id == null ? null : partners.get(id);
		if (p == null)
			throw refuse("陪练不存在或已关闭");
		return p;
	}

	JSONObject alterPartner(JSONObject in) {
		set(partner(in.getString("id")), in, "time", "info", "price");
		return ok();
	}

	JSONObject closePartner(JSONObject in) {
		partners.remove(partner(in.getString("id")).getString("id"));
		return ok();
	}

	JSONObject complainUser(JSONObject in) {
		user(in.getString("userid"));
		user(in.getString("touserid"));
		if (in.getString("userid").equals(in.getString("touserid")))
			throw refuse("不能举报自己");
		in.put("time", now());
		complaints.add(in);
		return ok();
	}

	JSONObject complainMatch(JSONObject in) {
		user(in.getString("userid"));
		match(in.getString("matchid"));
		in.put("time", now());
		complaints.add(in);
		return ok();
	}

	// ---------------------------------------------------------------- groups

	JSONObject uploadGroup(JSONObject in, Map<String, String> files) {
		String id = in.getString("groupid");
		if (empty(id))
			throw refuse("群组不存在");
		JSONObject g = groups.computeIfAbsent(id, k -> new JSONObject());
		g.put("groupid", id);
		JSONObject o = ok();
		if (files.containsKey("photo")) {
			g.put("photo", files.get("photo"));
			o.put("head_url", files.get("photo"));
		}
		return o;
	}

	JSONObject groupPhotos(JSONObject in) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (String id : String.valueOf(in.getString("groupid")).split(","))
			if (groups.containsKey(id.trim()))
				found.add(groups.get(id.trim()));
		return list(found);
	}

	// ---------------------------------------------------------------- matches

	static final String[] MATCH_KEYS = { "address", "matchtime", "title", "peoplenum", "bonus", "applyprice", "rule",
			"format", "letball", "message", "pricetype", "userid", "city", "realtime", "playball", "isjoin", "type",
			"password", "lon", "lat" };

	int count(Match m, String issign) {
		int n = 0;
		for (String s : m.sign.values())
			if (issign.contains(s))
				n++;
		return n;
	}

	/** A match as MatchBean reads it: its fields, its creator's profile, counts and the server time; the password only for its creator. */
	JSONObject matchView(Match m, String asker) {
		JSONObject o = new JSONObject();
		JSONObject c = users.get(m.f.getString("userid"));
		for (String k : new String[] { "account", "name", "photo", "smallphoto", "ballage", "sex", "hobby" })
			o.put(k, c.get(k));
		o.putAll(m.f);
		if (!m.f.getString("userid").equals(asker))
			o.remove("password");
		o.put("matchid", m.f.get("id"));
		o.put("applynum", String.valueOf(count(m, "01")));
		o.put("signnum", String.valueOf(count(m, "1")));
		o.put("servertime", now());
		if (m.sign.containsKey(asker))
			o.put("issign", m.sign.get(asker));
		return o;
	}

	List<JSONObject> views(List<Match> ms, String asker) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Match m : ms)
			out.add(matchView(m, asker));
		return out;
	}

	/** Matches newest first. */
	List<Match> newest() {
		List<Match> all = new ArrayList<Match>(matches.values());
		Collections.reverse(all);
		return all;
	}

	JSONObject addMatch(JSONObject in) {
		JSONObject u = user(in.getString("userid"));
		if (empty(in.getString("title")))
			throw refuse("请填写比赛主题");
		if (empty(in.getString("matchtime")) || empty(in.getString("address")))
			throw refuse("请选择比赛时间和地址");
		if (in.getIntValue("peoplenum") < 2)
			throw refuse("人数不小于2人");
		if ("1".equals(in.getString("type")) && empty(in.getString("password")))
			throw refuse("请设置比赛密码");
		Match m = new Match();
		for (String k : MATCH_KEYS)
			if (in.containsKey(k))
				m.f.put(k, in.getString(k));
		String id = next("match");
		m.f.put("id", id);
		m.f.put("state", "0");
		m.f.put("type", "1".equals(in.getString("type")) ? "1" : "0");
		matches.put(id, m);
		if (!"1".equals(in.getString("isjoin")))
			m.sign.put(u.getString("userid"), "0");
		add(u, "makematchnum", 1);
		JSONObject o = ok();
		o.put("matchid", id);
		return o;
	}

	/** The user's own matches: created or applied to (not quit). */
	JSONObject myMatches(JSONObject in) {
		String uid = user(in.getString("userid")).getString("userid");
		List<Match> mine = new ArrayList<Match>();
		for (Match m : newest())
			if (uid.equals(m.f.getString("userid")) || "01".contains(m.sign.getOrDefault(uid, "x")))
				mine.add(m);
		return list(views(mine, uid));
	}

	/** Every match not given up, newest first, of the city when one is named. */
	JSONObject allMatches(JSONObject in) {
		String city = in.getString("city");
		List<Match> all = new ArrayList<Match>();
		for (Match m : newest())
			if (!"3".equals(m.f.getString("state")) && (empty(city) || city.equals(m.f.getString("city"))))
				all.add(m);
		return list(views(page(all, in), null));
	}

	/** Matches whose title or address holds the keyword; applyuser names the asker where the asker applied. */
	JSONObject searchMatches(JSONObject in) {
		String key = String.valueOf(in.getString("keyword")).trim(), uid = in.getString("userid");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Match m : newest()) {
			if ("3".equals(m.f.getString("state")) || key.isEmpty())
				continue;
			if (String.valueOf(m.f.getString("title")).contains(key) || String.valueOf(m.f.getString("address")).contains(key)) {
				JSONObject o = matchView(m, uid);
				if ("01".contains(m.sign.getOrDefault(uid, "x")))
					o.put("applyuser", uid);
				found.add(o);
			}
		}
		return list(found);
	}

	JSONObject uploadGroupId(JSONObject in) {
		Match m = match(in.getString("matchid"));
		if (empty(in.getString("groupid")))
			throw refuse("群组不存在");
		m.f.put("groupid", in.getString("groupid"));
		JSONObject g = groups.computeIfAbsent(in.getString("groupid"), k -> new JSONObject());
		g.put("groupid", in.getString("groupid"));
		g.put("userId", m.f.getString("userid"));
		return ok();
	}

	JSONObject apply(JSONObject in) {
		Match m = match(in.getString("matchid"));
		String uid = user(in.getString("userid")).getString("userid");
		if (!"0".equals(m.f.getString("state")))
			throw refuse("比赛已开始或已结束，不能报名");
		String s = m.sign.get(uid);
		if ("2".equals(s))
			throw refuse("您已退出该比赛，不能再次报名");
		if (s != null)
			throw refuse("您已报名该比赛");
		if (count(m, "01") >= m.f.getIntValue("peoplenum"))
			throw refuse("报名人数已满");
		m.sign.put(uid, "0");
		return ok();
	}

	JSONObject details(JSONObject in) {
		return ok(matchView(match(in.getString("matchid")), in.getString("userid")));
	}

	JSONObject checkPassword(JSONObject in) {
		Match m = match(in.getString("matchid"));
		String pwd = m.f.getString("password");
		JSONObject o = ok();
		o.put("result", !"1".equals(m.f.getString("type")) || pwd != null && BackendServer.md5(pwd).equals(in.getString("password")));
		return o;
	}

	JSONObject radar(JSONObject in, String on) {
		JSONObject u = user(in.getString("userid"));
		if ("1".equals(on)) {
			if (distance(in, in.getString("lat"), in.getString("lon")) < 0)
				throw refuse("定位失败，请重新定位");
			set(u, in, "lat", "lon");
		}
		u.put("radar", on);
		return ok();
	}

	/** Applicants not yet signed in whose radar is on, within 2 km of the asker, nearest first. */
	JSONObject radarPeople(JSONObject in) {
		JSONObject me = user(in.getString("userid"));
		Match m = match(in.getString("matchid"));
		JSONObject q = new JSONObject();
		q.put("userid", me.getString("userid"));
		q.put("lat", me.getString("lat"));
		q.put("lon", me.getString("lon"));
		q.put("length", 2);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject u : near(q, true))
			if ("0".equals(m.sign.get(u.getString("userid")))) {
				u.put("issign", "0");
				found.add(u);
			}
		return list(found);
	}

	JSONObject signMatch(JSONObject in) {
		Match m = match(in.getString("matchid"));
		String uid = user(in.getString("userid")).getString("userid");
		if (!"0".equals(m.f.getString("state")))
			throw refuse("比赛已开始，不能签到");
		String s = m.sign.get(uid);
		if ("1".equals(s))
			throw refuse("已经签过到了");
		if (!"0".equals(s))
			throw refuse("该选手未报名此比赛");
		m.sign.put(uid, "1");
		users.get(uid).put("radar", "0");
		earn(m, uid, "3", 2);
		return ok();
	}

	void earn(Match m, String uid, String type, int n) {
		points(uid, type, n, m.f.getString("id"));
		m.earned.merge(uid, n, Integer::sum);
	}

	JSONObject quit(JSONObject in) {
		Match m = match(in.getString("matchid"));
		String uid = user(in.getString("userid")).getString("userid");
		if (!"0".equals(m.f.getString("state")))
			throw refuse("比赛已开始，不能退出");
		if (!"01".contains(m.sign.getOrDefault(uid, "x")))
			throw refuse("您未报名该比赛");
		if ("1".equals(m.sign.get(uid)))
			m.earned.remove(uid);
		m.sign.put(uid, "2");
		points(uid, "4", -2, m.f.getString("id"));
		return ok();
	}

	Match own(JSONObject in) {
		Match m = match(in.getString("matchid"));
		if (!m.f.getString("userid").equals(in.getString("userid")))
			throw refuse("只有比赛发起者才能进行此操作");
		return m;
	}

	/** Draws the signed players into the first round in the order they signed in; applicants who did not sign in broke their promise. */
	JSONObject startMatch(JSONObject in) {
		Match m = own(in);
		if (!"0".equals(m.f.getString("state")))
			throw refuse("比赛已开始或已结束");
		if (count(m, "1") < 2)
			throw refuse("签到人数不够2人");
		int seat = 0;
		for (Map.Entry<String, String> e : m.sign.entrySet()) {
			if ("1".equals(e.getValue())) {
				m.number.put(e.getKey(), String.valueOf(++seat));
				place(m, e.getKey(), 1, seat, null, null);
			} else if ("0".equals(e.getValue())) {
				add(users.get(e.getKey()), "breakpromisenum", 1);
				points(e.getKey(), "5", -2, m.f.getString("id"));
			}
		}
		m.f.put("state", "1");
		m.f.put("realtime", now());
		return ok();
	}

	JSONObject playerList(JSONObject in) {
		Match m = match(in.getString("matchid"));
		List<JSONObject> players = new ArrayList<JSONObject>();
		for (Map.Entry<String, String> e : m.sign.entrySet())
			if (!"2".equals(e.getValue())) {
				JSONObject o = view(users.get(e.getKey()));
				o.put("issign", e.getValue());
				o.put("number", m.number.get(e.getKey()));
				players.add(o);
			}
		return list(players);
	}

	Slot place(Match m, String uid, int rank, int seat, String against, Slot cause) {
		Slot s = new Slot();
		s.id = Integer.parseInt(next("slot"));
		s.userid = uid;
		s.rank = rank;
		s.seat = seat;
		s.against = against;
		s.cause = cause;
		m.slots.add(s);
		return s;
	}

	Slot at(Match m, int rank, int seat) {
		for (Slot s : m.slots)
			if (s.rank == rank && s.seat == seat)
				return s;
		return null;
	}

	/**
	 * Moves a player in the bracket as MatchingActivity asks: flag 1 puts userid at (rank, seatNo),
	 * won against touserid; flag 2 takes the player's last advance back. Reaching the champion's
	 * place ("is" "1") makes the opponent runner-up; reaching the final ("is" "2") sends the
	 * opponent to the third-place match (straight to third place with three players). Undoing an
	 * advance undoes what it caused.
	 */
	JSONObject control(JSONObject in) {
		Match m = match(in.getString("matchid"));
		if (!"1".equals(m.f.getString("state")))
			throw refuse("比赛不在进行中");
		String uid = in.getString("userid"), operator = empty(in.getString("controlid")) ? uid : in.getString("controlid");
		if (!m.f.getString("userid").equals(operator) && !m.number.containsKey(operator))
			throw refuse("您不是本场比赛的选手");
		if (!m.number.containsKey(uid))
			throw refuse("该选手不在本场比赛中");
		int rank = in.containsKey("rank") ? in.getIntValue("rank") : 1, seat = in.getIntValue("seatNo");
		if (in.getIntValue("flag") == 2) {
			Slot s = at(m, rank, seat);
			if (s == null || !uid.equals(s.userid))
				for (Slot t : m.slots)
					if (uid.equals(t.userid))
						s = t;
			if (s == null || s.rank == 1)
				throw refuse("该位置不允许撤销");
			Slot undone = s;
			m.slots.removeIf(t -> t == undone || t.cause == undone);
			return ok();
		}
		if (rank < 1 || seat < 1)
			throw refuse("位置参数错误");
		if (at(m, rank, seat) != null)
			throw refuse("该位置已有选手");
		String against = empty(in.getString("touserid")) ? null : in.getString("touserid");
		if (against != null && !m.number.containsKey(against))
			throw refuse("对手不在本场比赛中");
		Slot s = place(m, uid, rank, seat, against, null);
		if (against != null && rank == FIRST && at(m, SECOND, 1) == null)
			place(m, against, SECOND, 1, null, s);
		if (against != null && "2".equals(in.getString("is"))) {
			if (m.number.size() == 3 && at(m, THIRD, 1) == null)
				place(m, against, THIRD, 1, null, s);
			else if (m.number.size() > 3 && at(m, THIRD_MATCH, seat == 1 ? 1 : 2) == null)
				place(m, against, THIRD_MATCH, seat == 1 ? 1 : 2, null, s);
		}
		return ok();
	}

	/** The bracket as MatchingParser reads it: rounds 1..n in order (round 1 holds every player), then the medal places. */
	JSONObject bracket(JSONObject in) {
		Match m = match(in.getString("matchid"));
		int top = 0;
		for (Slot s : m.slots)
			if (s.rank < THIRD_MATCH)
				top = Math.max(top, s.rank);
		List<JSONObject> banks = new ArrayList<JSONObject>();
		List<Integer> ranks = new ArrayList<Integer>();
		for (int r = 1; r <= top; r++)
			ranks.add(r);
		for (int r : new int[] { THIRD_MATCH, THIRD, SECOND, FIRST })
			for (Slot s : m.slots)
				if (s.rank == r && !ranks.contains(r))
					ranks.add(r);
		for (int r : ranks) {
			JSONArray seats = new JSONArray();
			for (Slot s : m.slots)
				if (s.rank == r) {
					JSONObject o = new JSONObject();
					o.put("id", String.valueOf(s.id));
					o.put("seatNo", String.valueOf(s.seat));
					o.put("userid", s.userid);
					o.put("number", m.number.get(s.userid));
					seats.add(o);
				}
			seats.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("seatNo")));
			JSONObject bank = new JSONObject();
			bank.put("rank", String.valueOf(r));
			bank.put("seat", seats);
			banks.add(bank);
		}
		return list(banks);
	}

	String holder(Match m, int rank) {
		Slot s = at(m, rank, 1);
		return s == null ? null : s.userid;
	}

	/** Ends a match whose medals are decided: counts matches, frames, titles and prizes, and gives the points. */
	JSONObject endMatch(JSONObject in) {
		Match m = own(in);
		if (!"1".equals(m.f.getString("state")))
			throw refuse("比赛不在进行中");
		String first = holder(m, FIRST), second = holder(m, SECOND), third = holder(m, THIRD);
		if (first == null || second == null || m.number.size() > 2 && third == null)
			throw refuse("冠亚季军还未决出，不能结束比赛");
		Map<String, Integer> wins = new HashMap<String, Integer>();
		for (Slot s : m.slots)
			if (s.against != null) {
				wins.merge(s.userid, 1, Integer::sum);
				add(users.get(s.userid), "winsessionnum", 1);
				add(users.get(s.userid), "sessionnum", 1);
				add(users.get(s.against), "sessionnum", 1);
			}
		for (String uid : m.number.keySet()) {
			JSONObject u = users.get(uid);
			add(u, "matchnum", 1);
			earn(m, uid, "1", 2 * wins.getOrDefault(uid, 0));
			if (uid.equals(first) || uid.equals(second) || uid.equals(third))
				add(u, "prizenum", 1);
		}
		add(users.get(first), "championnum", 1);
		earn(m, first, "7", 10);
		earn(m, second, "8", 6);
		if (third != null)
			earn(m, third, "9", 4);
		m.f.put("state", "2");
		return ok();
	}

	/** Highest place reached: medals first, then the furthest round. */
	int reach(Match m, String uid) {
		int best = 0;
		for (Slot s : m.slots)
			if (uid.equals(s.userid))
				best = Math.max(best, s.rank == THIRD_MATCH ? 9000 : s.rank);
		return best;
	}

	JSONObject endInfo(JSONObject in) {
		Match m = match(in.getString("matchid"));
		JSONObject c = users.get(m.f.getString("userid"));
		List<String> players = new ArrayList<String>(m.number.keySet());
		players.sort(Comparator.comparingInt((String uid) -> -reach(m, uid))
				.thenComparingInt(uid -> Integer.parseInt(m.number.get(uid))));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String uid : players) {
			JSONObject o = view(users.get(uid));
			o.put("number", m.number.get(uid));
			o.put("matchIntegral", String.valueOf(m.earned.getOrDefault(uid, 0)));
			rows.add(o);
		}
		JSONObject o = list(rows);
		o.put("userid", c.getString("userid"));
		o.put("account", c.getString("account"));
		o.put("photo", c.getString("photo"));
		o.put("peoplenum", String.valueOf(count(m, "01")));
		o.put("signnum", String.valueOf(m.number.size()));
		return o;
	}

	JSONObject deleteMatch(JSONObject in) {
		Match m = match(in.getString("matchid"));
		if (!"0".equals(m.f.getString("state")))
			throw refuse("比赛已开始，不能删除");
		m.f.put("state", "3");
		return ok();
	}

	JSONObject alterMatch(JSONObject in) {
		Match m = match(in.getString("matchid"));
		if (!"0".equals(m.f.getString("state")))
			throw refuse("比赛已开始，不能修改");
		set(m.f, in, "rule", "title");
		return ok();
	}

	/**
	 * The matches of a year behind one of the five counts, grouped by month, latest month first:
	 * 10 played, 11 won, 12 with a medal, 13 applied to but not signed in, 14 created.
	 */
	JSONObject matchCount(JSONObject in, int tag) {
		String uid = user(in.getString("userid")).getString("userid"), year = String.valueOf(in.getIntValue("year"));
		Map<Integer, JSONObject> months = new HashMap<Integer, JSONObject>();
		for (Match m : newest()) {
			String time = String.valueOf(m.f.getString("matchtime")), state = m.f.getString("state");
			boolean played = m.number.containsKey(uid), over = "2".equals(state);
			boolean counted = tag == 10 ? played : tag == 11 ? over && uid.equals(holder(m, FIRST))
					: tag == 12 ? over && (uid.equals(holder(m, FIRST)) || uid.equals(holder(m, SECOND)) || uid.equals(holder(m, THIRD)))
					: tag == 13 ? "0".equals(m.sign.get(uid)) && !"0".equals(state) && !"3".equals(state)
					: uid.equals(m.f.getString("userid"));
			if (!counted || !time.startsWith(year + "-"))
				continue;
			int month;
			try {
				month = Integer.parseInt(time.substring(5, time.indexOf('-', 5)));
			} catch (Exception e) {
				continue;
			}
			JSONObject g = months.computeIfAbsent(month, k -> new JSONObject());
			g.put("month", String.valueOf(month));
			if (!g.containsKey("match"))
				g.put("match", new JSONArray());
			g.getJSONArray("match").add(matchView(m, uid));
		}
		List<Integer> keys = new ArrayList<Integer>(months.keySet());
		keys.sort(Collections.reverseOrder());
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int month : keys)
			out.add(months.get(month));
		return list(out);
	}
}
