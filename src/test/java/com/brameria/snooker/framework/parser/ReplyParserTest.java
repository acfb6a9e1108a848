/*
 * Feeds JSON replies, and one body that is not JSON, straight into the reply parsers and checks
 * the response objects they build. It runs under Robolectric so that Android's Bundle works inside
 * the register response. Each case builds its own parser, so no parser is reused between replies.
 */
package com.brameria.snooker.framework.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.login.parser.RegisterResponseParser;
import com.brameria.snooker.manage.bean.IntegralResponse;
import com.brameria.snooker.manage.parser.IntegralResponseParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reply parsers on the JSON the backend sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyParserTest {

	@Test
	public void plainReplyCarriesErrCodeAndMsg() {
		// The reply's errCode key lands in the field code, and msg lands in msg.
		SubBaseResponse response = new SubBaseParser().parse("{\"errCode\":3,\"msg\":\"验证码错误\"}");
		assertEquals(3, response.code);
		assertEquals("验证码错误", response.msg);
	}

	@Test
	public void listReplyWithAndWithoutItsList() {
		IntegralResponse full = new IntegralResponseParser().parse(
				"{\"errCode\":0,\"list\":[{\"num\":\"5\"},{\"num\":\"10\"}]}");
		assertEquals(0, full.code);
		assertEquals(2, full.list.size());

		// A reply without a list key leaves list null rather than empty, so callers must check for
		// null before reading its size.
		IntegralResponse empty = new IntegralResponseParser().parse("{\"errCode\":1,\"msg\":\"没有数据\"}");
		assertEquals(1, empty.code);
		assertNull(empty.list);
	}

	@Test
	public void malformedReplyGivesADefaultResponse() {
		// A body that is not JSON, such as an HTML error page, still yields a non-null response
		// with no list instead of throwing.
		IntegralResponse response = new IntegralResponseParser().parse("<html>502</html>");
		assertNotNull(response);
		assertNull(response.list);
	}

	@Test
	public void registerReplyPutsItsValuesInTheBundle() {
		// The register parser copies the reply's extra string values into the response's bundle
		// under their JSON keys.
		SubBaseResponse response = new RegisterResponseParser().parse(
				"{\"errCode\":0,\"isnormal\":\"0\",\"id\":\"17\"}");
		assertEquals("0", response.bundle.getString("isnormal"));
		assertEquals("17", response.bundle.getString("id"));
	}
}
