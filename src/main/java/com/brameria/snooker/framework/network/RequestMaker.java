/*
 * Builds the Request objects the app sends to its server, with one factory method per server
 * operation. Most methods follow the same path: they put their arguments into a fastjson
 * JSONObject, serialize it once, ask the shared SoftApplication for an auth value computed from
 * that string, and store the two under the "auth" and "info" keys of a parameter map. That map, a
 * ServerInterfaceDefinition constant naming the operation and a new parser for the reply then go
 * into a new Request. Callers get the one shared builder through getInstance. If any step throws,
 * the exception is printed and the method returns null. The match-adding method serializes a bean
 * instead, and the address lookup sends plain query keys with no auth.
 */
package com.brameria.snooker.framework.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.ballfriend.parser.ReisterPhoneParser;
import com.brameria.snooker.chat.parser.GroupResponseParser;
import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.parser.SubBaseParser;
import com.brameria.snooker.framework.uploadimage.UpLoadingImageParser;
import com.brameria.snooker.login.parser.LoginResponseParser;
import com.brameria.snooker.login.parser.RegisterResponseParser;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.main.parser.AddMatchParser;
import com.brameria.snooker.main.parser.FriendBeanParser;
import com.brameria.snooker.main.parser.FriendResponseParser;
import com.brameria.snooker.main.parser.MatchDetailParser;
import com.brameria.snooker.main.parser.MatchResponseParser;
import com.brameria.snooker.main.parser.PartnerTrainBeanParser;
import com.brameria.snooker.main.parser.PartnerTrainResponseParser;
import com.brameria.snooker.main.parser.PwdParser;
import com.brameria.snooker.main.parser.RankResponseParser;
import com.brameria.snooker.manage.parser.AlipayParser;
import com.brameria.snooker.manage.parser.IntegralResponseParser;
import com.brameria.snooker.manage.parser.MatchCountParser;
import com.brameria.snooker.manage.parser.PersonInfoResponseParser;
import com.brameria.snooker.manage.parser.UnpayParser;
import com.brameria.snooker.manage.parser.VipInfoResponseParser;
import com.brameria.snooker.match.parser.AddressInfoResponseParser;
import com.brameria.snooker.match.parser.MatchFinishResponseParser;
import com.brameria.snooker.match.parser.MatchingParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求发起类
 */
public class RequestMaker {
    /**
     * Application object read once, in the constructor. Every builder except the address lookup
     * calls its getAuthJsonObject. If this reference was null when the instance was created, those
     * builders throw inside their try blocks and return null.
     */
    private SoftApplication softApplication;

    /**
     * Map key for the value returned by getAuthJsonObject. Each authenticated request pairs it
     * with PARAM_INFO, which holds the exact JSON string that value was computed from.
     */
    private static final String PARAM_AUTH = "auth";
    /**
     * Map key for the serialized JSON payload. It is separate from the "info" field that some
     * payloads carry inside their own JSON.
     */
    private static final String PARAM_INFO = "info";
    private static final String FROM = "from";
    private static final String API_USER = "api_user";

    /**
     * The shared instance. It is null until the first getInstance call creates it and is reused
     * after that.
     */
    private static RequestMaker requestMaker = null;

    /**
     * Private, so instances come only from getInstance. The static SoftApplication.softApplication
     * is read at this moment, so a later change to that static field is not seen by this instance.
     */
    private RequestMaker() {
        softApplication = SoftApplication.softApplication;
    }

    /**
     * Returns the shared builder, creating it on the first call. Every later caller gets the same
     * object and therefore the same captured application reference.
     */
    public static RequestMaker getInstance() {
        if (requestMaker == null) {
            requestMaker = new RequestMaker();
        }
        return requestMaker;
    }

    /**
     * 获取查看是否有验证码的 request
     */
    public Request getCheckCheckCodeRequest(String account, String flag) {
        // Stays null if anything below throws. Because the catch block only prints the exception,
        // a null return is the caller's only sign that building failed.
        Request request = null;
        try {

            // Both values are Strings, so they appear as quoted JSON strings. A null argument is
            // still put into the object.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("flag", flag);

            // The object is serialized exactly once. This same string is both the info value and
            // the input to the auth computation, so the two always describe the same text.
            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            // Auth is computed only after the JSON string exists. A field added to jsonObject
            // after serialization would reach neither the info value nor the auth value, so new
            // fields must be put before toJSONString.
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // The Request is built last, so if the auth step throws, no half-built Request is
            // returned. The reply goes to SubBaseParser.
            request = new Request(ServerInterfaceDefinition.OPT_CHECK_CHECKCODE,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /***
     * 注册接口
     */
    public Request getRegisterRequest(String account, String code, String password) {
        // Same shape as the check-code builder. Null is returned if serialization or the auth
        // computation throws.
        Request request = null;
        try {

            // The password is put into the payload exactly as the caller passes it. This method
            // does not transform it before it is serialized and included in the auth input.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("code", code);
            jsonObject.put("password", password);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // Registration replies go through RegisterResponseParser. The password-recovery
            // builder sends the same three keys but uses a different operation and parser.
            request = new Request(ServerInterfaceDefinition.OPT_REGISTER,
                    params, new RegisterResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /***
     * 完善资料接口
     */
    public Request getCompleteInfoRequest(String userid, String name, String ballage, String nickname, String birthday, String sex, String hobby) {
        Request request = null;
        try {

            // All seven values are Strings, including ballage, birthday and sex, so each appears
            // quoted. Date and number formats are whatever the caller supplies, since nothing here
            // checks or converts them.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("name", name);
            jsonObject.put("ballage", ballage);
            jsonObject.put("nickname", nickname);
            jsonObject.put("birthday", birthday);
            jsonObject.put("sex", sex);
            jsonObject.put("hobby", hobby);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // The reply goes through UpLoadingImageParser, the same parser used by both user-info
            // change builders and the group upload builder.
            request = new Request(ServerInterfaceDefinition.OPT_COMPLETE_INFO,
                    params, new UpLoadingImageParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取登录 request
     */
    public Request getLoginRequest(String account, String password) {
        Request request = null;
        try {

            // Account and password travel as plain JSON strings inside info. The auth value covers
            // them because it is computed from the serialized string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("password", password);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // LoginResponseParser handles the reply. A null return means the request could not be
            // built, not that the login was rejected.
            request = new Request(ServerInterfaceDefinition.OPT_LOGIN,
                    params, new LoginResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取找回密码 request
     */
    public Request getFindPswRequest(String account, String password, String code) {
        Request request = null;
        try {

            // Uses the same keys as registration (account, password, code). Only the operation
            // constant and the parser differ, so callers must pick the right builder.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("password", password);
            jsonObject.put("code", code);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // Unlike registration, the recovery reply is handled by the shared SubBaseParser.
            request = new Request(ServerInterfaceDefinition.OPT_FIND_PSW,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }


    /**
     * 获取排行榜列表 request
     */
    public Request getRankingRequest(String userid, String city, int state, int pageIndex, int pageSize) {
        Request request = null;
        try {


            // state, pageIndex and pageSize are ints, so fastjson writes them as JSON numbers. For
            // example, pageIndex 1 becomes "pageIndex":1, whereas the integral list below sends
            // "pageIndex":"1" because its page values are Strings.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("city", city);
            jsonObject.put("userid", userid);
            jsonObject.put("state", state);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // RankResponseParser reads the ranking reply. The city and userid values pass through
            // unchanged.
            request = new Request(ServerInterfaceDefinition.OPT_RANK,
                    params, new RankResponseParser());


        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取用户资料请求 request
     */
    public Request getUserInfoRequest(String userid) {
        Request request = null;
        try {


            // A single userid field, so the info payload has one key and the auth value is
            // computed over that small string.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // PersonInfoResponseParser handles this reply.
            request = new Request(ServerInterfaceDefinition.OPT_USERINFO,
                    params, new PersonInfoResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 修改用户资料信息请求 request
     */
    public Request getChnageUserInfoRequest(String id, int sex, String name, String hobby, String sign, String nickname) {
        Request request = null;
        try {

            // The user is identified here under "id", not "userid". sex is an int, so it is
            // written as a JSON number, while getCompleteInfoRequest sends sex as a String.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("sex", sex);
            jsonObject.put("name", name);
            jsonObject.put("hobby", hobby);
            jsonObject.put("sign", sign);
            jsonObject.put("nickname", nickname);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // Uses the same OPT_CHNAGE_USERINFO operation and parser as the image variant below.
            // The two requests differ only in how many fields the payload carries.
            request = new Request(ServerInterfaceDefinition.OPT_CHNAGE_USERINFO,
                    params, new UpLoadingImageParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 修改用户头像请求 request
     */
    public Request getChnageUserInfoImgRequest(String id) {
        Request request = null;
        try {

            // Sends only id, to OPT_CHNAGE_USERINFO with UpLoadingImageParser. It is the full info
            // change above with every field except id left out.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_CHNAGE_USERINFO,
                    params, new UpLoadingImageParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 个人中心积分列表请求 request
     */
    public Request getUserIntegralRequest(String userid, String pageSize, String pageIndex) {
        Request request = null;
        try {

            // The page values are Strings here and are written quoted. The signature takes
            // pageSize before pageIndex, and because both are Strings, swapped arguments compile
            // without warning.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("pageIndex", pageIndex);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // IntegralResponseParser reads the points list reply.
            request = new Request(ServerInterfaceDefinition.OPT_USER_INTEGRAL,
                    params, new IntegralResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 隐私设置请求 request
     */
    public Request getPersonalSetRequest(String id, String islook) {
        Request request = null;
        try {

            // islook is passed through as a String. Any value the caller gives is sent as is.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("islook", islook);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // The reply goes through the shared SubBaseParser.
            request = new Request(ServerInterfaceDefinition.OPT_PERSONAL_SET,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 会员规则请求 request
     */
    public Request getMemberRuleRequest() {
        Request request = null;
        try {

            // No fields are put, so the payload serializes to the empty object "{}". Auth is still
            // computed over that string, so the request carries both the auth and info keys like
            // every other authenticated call.
            JSONObject jsonObject = new JSONObject();


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // VipInfoResponseParser handles the member-rule reply.
            request = new Request(ServerInterfaceDefinition.OPT_MEMBER_GETMEMBERRULE,
                    params, new VipInfoResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }


    /**
     * 会员签到请求 request
     */
    public Request getMemberSignInRequest(String userid) {
        Request request = null;
        try {

            // Only userid is sent. The reply goes through SubBaseParser.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_MEMBER_SIGNIN,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取用户定位请求 request
     */
    public Request getUserLocationRequest(String userid, String city, String lat, String lon, String radar) {
        Request request = null;
        try {

            // lat, lon and radar are Strings and are not parsed here. Malformed coordinates reach
            // the server unchanged, and the reply goes through SubBaseParser.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("city", city);
            jsonObject.put("lat", lat);
            jsonObject.put("lon", lon);
            jsonObject.put("radar", radar);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_USER_POSITION,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取好友列表 request
     */
    public Request getFriendListRequest(String userid) {
        Request request = null;
        try {

            // FriendResponseParser is shared by this list, the nearby list, radar people and the
            // player list, so a change to it affects all four.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_USER_FRIENDINFOLIST,
                    params, new FriendResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取附近的人列表 request
     */
    public Request getAroundFriendListRequest(String lat, String lon, String length, String userid, String sex, String time) {
        Request request = null;
        try {

            // Filter values (length, sex, time) are Strings put beside the coordinates. Their
            // meaning and format are left to the caller and the server.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", lat);
            jsonObject.put("lon", lon);
            jsonObject.put("length", length);
            jsonObject.put("userid", userid);
            jsonObject.put("sex", sex);
            jsonObject.put("time", time);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_USER_NEARFRIENDINFO,
                    params, new FriendResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 搜索好友信息 request
     */
    public Request getFriendInfoRequest(String account) {
        Request request = null;
        try {

            // Looks a user up by account and parses the reply with FriendBeanParser.
            // getFriendInfoRequest2 uses the same parser but looks up by userid.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_USER_FINDFRIEND,
                    params, new FriendBeanParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 注册通讯录收索 request
     */
    public Request getRegisterPhoneRequest(String account) {
        Request request = null;
        try {

            // The single account String is sent as one value under "account", and
            // ReisterPhoneParser handles the reply.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_USER_BOOKLIST,
                    params, new ReisterPhoneParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 好友信息 request
     */
    public Request getFriendInfoRequest2(String userid) {
        Request request = null;
        try {

            // Same parser as the account search, but the lookup key is userid and the operation is
            // OPT_USER_GETUSERINFO.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_USER_GETUSERINFO,
                    params, new FriendBeanParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取我的约练 request
     */
    public Request getMyPartnerTrainRequest(String userid) {
        Request request = null;
        try {

            // The user's own entries are parsed with PartnerTrainBeanParser. The nearby list below
            // uses PartnerTrainResponseParser.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_PARTNER_GETMYPARTNER,
                    params, new PartnerTrainBeanParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取约练列表 request
     */

    public Request getPartnerTrainListRequest(String pageSize, String pageIndex, String userid, String lat, String lon, String length, String sex, String time) {
        Request request = null;
        try {

            // The signature order (pageSize, pageIndex, userid, lat, lon, length, sex, time)
            // differs from the order the fields are put in. All eight are Strings, so passing them
            // in the wrong positions compiles silently and sends wrong values.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lat", lat);
            jsonObject.put("lon", lon);
            jsonObject.put("length", length);
            jsonObject.put("sex", sex);
            jsonObject.put("time", time);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("userid", userid);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_PARTNER_GETNEARPARTNER,
                    params, new PartnerTrainResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 发布约练 request
     */
    public Request getAddPartnerRequest(String userid, String time, String info, String price) {
        Request request = null;
        try {

            // The "info" key here is a field inside the payload. It is unrelated to the outer
            // PARAM_INFO map key that holds the whole serialized JSON.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("time", time);
            jsonObject.put("info", info);
            jsonObject.put("price", price);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_PARTNER_ADDPARTNER,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 修改约练 request
     */
    public Request getUpdatePartnerRequest(String id, String time, String info, String price) {
        Request request = null;
        try {

            // Carries the same time, info and price fields as adding an entry, but identifies the
            // existing entry by "id" instead of the owner's userid. It is sent to
            // OPT_ALTERPARTNER.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("time", time);
            jsonObject.put("info", info);
            jsonObject.put("price", price);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_ALTERPARTNER,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /***
     * 关闭约练 request
     */
    public Request getClosePartnerRequest(String id) {
        Request request = null;
        try {

            // Only the entry id is needed to close it. The reply goes through SubBaseParser.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_PARTNER_CLOSEPARTNER,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 添加比赛 request
     */
    public Request getAddMatchRequest(MatchBean bean) {
        Request request = null;
        try {
            // No JSONObject is built here. fastjson serializes the whole MatchBean, so the payload
            // keys come from that bean's properties, and adding a property to MatchBean changes
            // both what is sent and what auth is computed over.
            String json = JSON.toJSONString(bean);

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // AddMatchParser handles the reply to the new match.
            request = new Request(ServerInterfaceDefinition.OPT_MATCH_ADDMATCH,
                    params, new AddMatchParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取我的比赛 request
     */
    public Request getMyMacthListRequest(String userid) {
        Request request = null;
        try {

            // MatchResponseParser is shared by this list, the all-match list and the match search.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_MATCH_MYMACTH,
                    params, new MatchResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 赛事大厅 request
     */
    public Request getAllMacthListRequest(String pageSize, String pageIndex, String city) {
        Request request = null;
        try {

            // The page values are Strings here, and there is no userid. The list is scoped only by
            // city and paging.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("city", city);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_MATCH_ALLMACTH,
                    params, new MatchResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 上传赛事群组ID request
     */
    public Request getUploadGroupIdRequest(String matchid, String groupid) {
        Request request = null;
        try {

            // Links a match to a group by sending both ids as Strings. The reply goes through
            // SubBaseParser.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchid", matchid);
            jsonObject.put("groupid", groupid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_UPLOADGROUPID,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /***
     * 申请参加比赛
     */
    public Request getApplyMacthRequest(String matchid, String userid) {
        Request request = null;
        try {

            // Sends the same two fields as the sign-up, quit, start and detail builders. Only the
            // operation constant decides what the server does with them.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchid", matchid);
            jsonObject.put("userid", userid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_APPLYMACTH,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 赛事详情 request
     */
    public Request getMacthDetailRequest(String matchid, String userid) {
        Request request = null;
        try {

            // MatchDetailParser reads the detail reply. matchid comes first in this signature,
            // while several other match builders take userid first.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchid", matchid);
            jsonObject.put("userid", userid);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_MATCHDETAILS,
                    params, new MatchDetailParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 举报 request
     */
    public Request getReportRequest(String userid, String touserid, String type, String content) {
        Request request = null;
        try {

            // Both the reporting user and the reported user are sent. type and content are free
            // Strings.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("touserid", touserid);
            jsonObject.put("type", type);
            jsonObject.put("content", content);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_RANK_REPORT,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取统计比赛总数 request
     */
    public Request getMatchCountRequest(String id, int year, int tag) {
        Request request = null;
        try {


            // The id parameter is sent under "userid". year is an int and becomes a JSON number.
            // tag never enters the payload; it only selects the operation.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", id);
            jsonObject.put("year", year);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);

            // 根据 tag 选择统计接口
            ServerInterfaceDefinition def = null;
            // Traced: tag 12 selects OPT_MANAGE_PRIZECOUNT, and tag 14 selects
            // OPT_MANAGE_STARTCOUNT. A tag outside 10 to 14 matches no case, so def stays null and
            // that null is passed to the Request as it is.
            switch (tag) {
                case 10:
                    def = ServerInterfaceDefinition.OPT_MANAGE_MATCHCOUNT;
                    break;
                case 11:
                    def = ServerInterfaceDefinition.OPT_MANAGE_CAPTIONCOUNT;
                    break;
                case 12:
                    def = ServerInterfaceDefinition.OPT_MANAGE_PRIZECOUNT;
                    break;
                case 13:
                    def = ServerInterfaceDefinition.OPT_MANAGE_NOTGOCOUNT;
                    break;
                case 14:
                    def = ServerInterfaceDefinition.OPT_MANAGE_STARTCOUNT;
                    break;
            }

            // All five operations share MatchCountParser and receive identical params. Only def
            // differs with tag.
            request = new Request(def,
                    params, new MatchCountParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 开启雷达 request
     */
    public Request getOpenRadarRequest(String userid, String lon, String lat) {
        Request request = null;
        try {

            // Note the signature order: userid, lon, lat. Other location builders take lat before
            // lon, so callers must not assume a common order.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("lon", lon);
            jsonObject.put("lat", lat);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_MATCH_OPENRADAR,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 雷达选人 request
     */
    public Request getRadarPeopleRequest(String userid, String matchid) {
        Request request = null;
        try {

            // The match id scopes which people are returned. The reply is parsed as a friend list
            // by FriendResponseParser.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("matchid", matchid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_GETRADARPEOPLE,
                    params, new FriendResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 报名 request
     */
    public Request getMatchSignRequest(String userid, String matchid) {
        Request request = null;
        try {

            // Same two fields as applying to a match, sent to OPT_SIGNMATCH and parsed by
            // SubBaseParser.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("matchid", matchid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_SIGNMATCH,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 关闭雷达 request
     */
    public Request getCloseRadarRequest(String userid) {
        Request request = null;
        try {

            // Only userid is sent to turn radar off. Unlike opening radar, no coordinates are
            // sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_CLOSERADAR,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 退出赛事 request
     */
    public Request getQuitMatchRequest(String userid, String matchid) {
        Request request = null;
        try {

            // Same userid and matchid pair as signing up, sent to OPT_QUITMATCH.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("matchid", matchid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_QUITMATCH,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 赛事搜索 request
     */
    public Request getSearchMatchRequest(String keyword, String userid) {
        Request request = null;
        try {

            // keyword is sent as is and is not trimmed. Results come back through
            // MatchResponseParser like the match lists.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", keyword);
            jsonObject.put("userid", userid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_SEARCHMATCH,
                    params, new MatchResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 赛事控制 request
     */
    public Request getControlMatchRequest(String userid, String matchid, String seatNo, String flag) {
        Request request = null;
        try {

            // seatNo and flag are Strings here and are written quoted. getMatchControlRequest
            // sends them as ints to the separate OPT_CONTROL_MATCH operation, so the two builders
            // are not interchangeable.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("matchid", matchid);
            jsonObject.put("seatNo", seatNo);
            jsonObject.put("flag", flag);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_CONTROLMATCH,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 开始赛事 request
     */
    public Request getStartMatchRequest(String userid, String matchid) {
        Request request = null;
        try {

            // Starting a match needs only the user and match ids.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("matchid", matchid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_STARTMATCH,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 赛事结束信息 request
     */
    public Request getMatchResultRequest(String matchid, String userid) {
        Request request = null;
        try {


            // Takes matchid before userid, the reverse of getMatchInfoRequest, although both put
            // the same two keys. MatchFinishResponseParser reads the reply.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchid", matchid);
            jsonObject.put("userid", userid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_ENDMATCHINFO,
                    params, new MatchFinishResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 进行中赛事信息 request
     */
    public Request getMatchInfoRequest(String userid, String matchid) {
        Request request = null;
        try {

            // The in-progress state of a match is requested here and parsed by MatchingParser.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("matchid", matchid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_MATCHING,
                    params, new MatchingParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 请求参赛人员数据集合 request
     */
    public Request getPlayerListRequest(String matchid) {
        Request request = null;
        try {


            // Only matchid is sent. The participants come back as a friend list through
            // FriendResponseParser.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchid", matchid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_PLAYERLIST,
                    params, new FriendResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 举报赛事 request
     */
    public Request getReportMatchRequest(String matchid, String userid, String content) {
        Request request = null;
        try {

            // Reports a match rather than a user. content is free text passed through unchanged.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchid", matchid);
            jsonObject.put("userid", userid);
            jsonObject.put("content", content);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_COMPLAINMATCH,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 控制赛事进行 request
     */
    public Request getMatchControlRequest(String userid, String matchid, int rank, int seatNo, int isprize, int flag, String touserid, String controlid, String is) {
        Request request = null;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchid", matchid); // 赛事ID
            jsonObject.put("userid", userid); // 选手ID
            jsonObject.put("rank", rank); // 排名
            jsonObject.put("seatNo", seatNo); // 号码
            jsonObject.put("isprize", isprize); // 是否获得奖励
            // flag is an int and becomes a JSON number. touserid, controlid and is are Strings
            // passed through as given.
            jsonObject.put("flag", flag);
            jsonObject.put("touserid", touserid);
            jsonObject.put("controlid", controlid);
            jsonObject.put("is", is);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // Sent to OPT_CONTROL_MATCH, which is a separate constant from the OPT_CONTROLMATCH
            // used by getControlMatchRequest.
            request = new Request(ServerInterfaceDefinition.OPT_CONTROL_MATCH,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * alipay request
     */
    public Request getAlipayTradeRequest(String userid, String type, String membertype, String money) {
        Request request = null;
        try {

            // money is a String, so the amount's format is exactly what the caller passes. Nothing
            // here parses or rounds it.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("type", type);
            jsonObject.put("membertype", membertype);
            jsonObject.put("money", money);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // AlipayParser reads the trade reply.
            request = new Request(ServerInterfaceDefinition.OPT_GETALIPAYTRADE,
                    params, new AlipayParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 银联支付 request
     */
    public Request getUnionTn(String userid, String type, String membertype, String money) {
        Request request = null;
        try {

            // The payload is identical to the Alipay builder's. Only the operation and the parser
            // (UnpayParser) differ, so a field change for one payment path likely needs the same
            // change in the other.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userid);
            jsonObject.put("type", type);
            jsonObject.put("membertype", membertype);
            jsonObject.put("money", money);


            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_GETUNIONTN,
                    params, new UnpayParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 完成比赛 request
     */
    public Request getFinishMatchRequest(String userid, String matchId) {
        Request request = null;
        try {


            JSONObject jsonObject = new JSONObject();
            // The matchId parameter is written under the lowercase key "matchid", matching the
            // other match builders.
            jsonObject.put("userid", userid);
            jsonObject.put("matchid", matchId);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_FINISH_MATCH,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 新建群解散群组 request
     */
    public Request getUploadGroupRequest(String groupid, String state) {
        Request request = null;
        try {

            // groupid and state are both Strings. Any state value is sent without checking.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupid", groupid);
            jsonObject.put("state", state);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // Reuses UpLoadingImageParser, the same parser as the user-info changes.
            request = new Request(ServerInterfaceDefinition.OPT_GROUP_UPLOADGROUP,
                    params, new UpLoadingImageParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 获取群组信息 request
     */
    public Request getGetGroupPhotoRequest(String groupid) {
        Request request = null;
        try {

            // GroupResponseParser reads the group reply.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupid", groupid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_GROUP_GETGROUPPHOTO,
                    params, new GroupResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 删除赛事 request
     */
    public Request getDeleteMatchRequest(String matchid) {
        Request request = null;
        try {

            // Only the match id is sent. The reply goes through SubBaseParser.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchid", matchid);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_MATCH_DELMATCH,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 修改赛事 request
     */
    public Request getUpdateMatchRequest(String matchid, String rule, String title) {
        Request request = null;
        try {

            // Only rule and title can be changed through this builder. Other match properties are
            // not sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchid", matchid);
            jsonObject.put("rule", rule);
            jsonObject.put("title", title);

            String json = jsonObject.toJSONString();

            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            request = new Request(ServerInterfaceDefinition.OPT_MATCH_ALTERMATCH,
                    params, new SubBaseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 输入地址 推荐地址 request
     */
    public Request getAddressInfoRequest(String keyword, String city, String ak) {
        Request request = null;
        try {

            // The only builder with no auth and info pair. The four values go straight into the
            // map as separate query keys, and softApplication is never used, so this works even if
            // that reference is null.
            Map<String, String> params = new HashMap<String, String>();
            params.put("q", keyword);
            params.put("region", city);
            // The output format is fixed to "json", so AddressInfoResponseParser always receives
            // replies requested in that format.
            params.put("output", "json");
            params.put("ak", ak);

            request = new Request(ServerInterfaceDefinition.OPT_BAIDU_SEARCH,
                    params, new AddressInfoResponseParser());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 检测密码 request
     */
    public Request getCheckPwd(String matchid, String result) {
        Request request = null;
        try {

            JSONObject jsonObject = new JSONObject();
            // The result parameter is sent under the key "password".
            jsonObject.put("matchid", matchid);  //赛事id
            jsonObject.put("password", result);

            String json = jsonObject.toJSONString();
            Map<String, String> params = new HashMap<String, String>();
            params.put(PARAM_AUTH,
                    softApplication.getAuthJsonObject(json));
            params.put(PARAM_INFO, json);


            // PwdParser reads the reply to the password check.
            request = new Request(ServerInterfaceDefinition.OPT_CHECK_PWD,
                    params, new PwdParser());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

}
