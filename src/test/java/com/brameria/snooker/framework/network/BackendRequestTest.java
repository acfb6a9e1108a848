/*
 * Sends requests built by RequestMaker through the test base's send helper to the backend and
 * checks the parsed replies. One test creates a match, finds it in the city list, applies to it
 * twice with a second account and reads its details. The other checks the code and message for an
 * unregistered login and for a tampered auth parameter.
 */
package com.brameria.snooker.framework.network;

import static org.junit.Assert.assertEquals;

import com.brameria.snooker.AppTestCase;
import com.brameria.snooker.framework.bean.BaseResponse;
import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.util.CrcUtil;
import com.brameria.snooker.main.bean.MatchBean;
import com.brameria.snooker.main.bean.MatchResponse;

import org.junit.Test;

/**
 * The app's requests (RequestMaker, sent through SoftApplication.requestNetWork to the server its
 * settings name) and the server's replies, where no screen test already sends them: a match
 * created, listed, applied to by a second player and read back; an unknown account; a forged auth.
 */
public class BackendRequestTest extends AppTestCase {

	@Test
	public void aMatchIsCreatedListedAppliedToAndReadBack() throws Exception {
		RequestMaker maker = RequestMaker.getInstance();
		String owner = createAccount("13900000001", "secret1", "吴一");
		String player = createAccount("13900000002", "secret2", "郑二");
		MatchBean bean = new MatchBean();
		bean.userid = owner;
		bean.title = "周末斯诺克赛";
		bean.address = "北京市东城区台球厅";
		bean.matchtime = "2030-06-01 14:00:00";
		bean.peoplenum = "8";
		bean.city = "北京市";
		bean.type = "0";
		SubBaseResponse added = send(maker.getAddMatchRequest(bean));
		// The reply's msg is the assertion message, so a refused creation reports the server's
		// reason.
		assertEquals(added.msg, 0, added.code);
		// The new match's id comes back in the response bundle and ties the later calls to this
		// match.
		String matchid = added.bundle.getString("matchid");

		MatchResponse listed = send(maker.getAllMacthListRequest("10", "1", "北京市"));
		// Exactly one listed match is expected: the one just created.
		assertEquals(1, listed.beans.size());
		assertEquals(matchid, listed.beans.get(0).matchid);
		assertEquals("周末斯诺克赛", listed.beans.get(0).title);

		assertEquals(0, send(maker.getApplyMacthRequest(matchid, player)).code);
		BaseResponse again = send(maker.getApplyMacthRequest(matchid, player));
		// A second application by the same player is refused with code 1 and this message.
		assertEquals(1, again.code);
		assertEquals("您已报名该比赛", again.msg);
		MatchBean details = send(maker.getMacthDetailRequest(matchid, player));
		// Two applicants after one accepted application and one refused duplicate, so the count
		// includes the creator.
		assertEquals("2", details.applynum);
		assertEquals("0", details.issign);
	}

	@Test
	public void refusalsCarryErrCodeAndMsg() throws Exception {
		RequestMaker maker = RequestMaker.getInstance();
		// The password is sent as its CrcUtil.MD5 digest, as the login request takes it; this
		// account was never created.
		BaseResponse unknown = send(maker.getLoginRequest("13900000003", CrcUtil.MD5("secret3")));
		assertEquals(1, unknown.code);
		assertEquals("该账号未注册", unknown.msg);

		createAccount("13900000004", "secret4", "王四");
		Request forged = maker.getLoginRequest("13900000004", CrcUtil.MD5("secret4"));
		// The auth parameter is overwritten after the request is built, so the server's check
		// rejects a request that is otherwise valid.
		forged.getParams().put("auth", CrcUtil.MD5("forged"));
		BaseResponse refused = send(forged);
		assertEquals(1001, refused.code);
		assertEquals("请求校验失败", refused.msg);
	}
}
