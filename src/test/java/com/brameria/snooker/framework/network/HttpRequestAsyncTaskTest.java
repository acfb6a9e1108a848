/*
 * Checks HttpRequestAsyncTask against a JDK HttpServer on a system-chosen loopback port. The
 * handler records the method, path, raw query, content type and body of the latest request and
 * answers with the current status and reply fields. Each test sets reply, and status if needed,
 * before calling run. run executes the task and pumps the main looper until the listener fires.
 * The test then compares the recorded request and the listener's arguments. Form bodies and query
 * strings go through decode, so parameter order does not matter.
 */
package com.brameria.snooker.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brameria.snooker.framework.bean.SubBaseResponse;
import com.brameria.snooker.framework.parser.SubBaseParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request a builder's Request turns into on the wire, and the reply handed to the listener.
 * A JDK HTTP server on loopback stands for the backend; the url is given with setUrlString.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestAsyncTaskTest {

	private HttpServer server;
	private String base;
	/**
	 * status and reply are read by the handler at request time, so a test must set them before
	 * run; reply has no default.
	 */
	private int status = 200;
	private String reply;
	/**
	 * Written by the handler on the server's thread and read by the test after run returns.
	 */
	private String method, path, query, contentType, body;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				method = exchange.getRequestMethod();
				path = exchange.getRequestURI().getPath();
				query = exchange.getRequestURI().getRawQuery();
				contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				// The body is read in full even when empty, so a GET records an empty string.
				body = new String(readAll(exchange.getRequestBody()), "UTF-8");
				byte[] out = reply.getBytes("UTF-8");
				// The content length is the UTF-8 byte count, not the string length, since a reply
				// may hold Chinese text.
				exchange.sendResponseHeaders(status, out.length);
				OutputStream os = exchange.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// stop(0) closes the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void postsTheFormAndHandsBackTheParsedReply() throws Exception {
		reply = "{\"errCode\":0,\"msg\":\"成功\"}";
		Map<String, String> params = new HashMap<String, String>();
		params.put("auth", "a1b2");
		// The value holds a space, '&' and '='. Decoding the body back to params shows these were
		// encoded, not treated as separators.
		params.put("info", "{\"name\":\"张三 & co=1\"}");
		Object[] got = run(new Request(ServerInterfaceDefinition.OPT_LOGIN, params, new SubBaseParser()), base);

		assertEquals("POST", method);
		assertEquals("/user_login", path);
		assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
		// decode returns a LinkedHashMap, but Map equality ignores order, so any parameter order
		// passes.
		assertEquals(params, decode(body));
		SubBaseResponse result = (SubBaseResponse) got[0];
		assertEquals(0, result.code);
		assertEquals("成功", result.msg);
		// The listener also gets the raw reply text, unchanged.
		assertEquals(reply, got[1]);
	}

	@Test
	public void getEndpointSendsAQueryString() throws Exception {
		reply = "{\"errCode\":0}";
		Map<String, String> params = new HashMap<String, String>();
		params.put("q", "球房");
		params.put("output", "json");
		// The url already carries scope=1, and the task's parameters must be added to that query.
		run(new Request(ServerInterfaceDefinition.OPT_BAIDU_SEARCH, params, new SubBaseParser()),
				base + "/place/search?scope=1");

		assertEquals("GET", method);
		assertEquals("/place/search", path);
		Map<String, String> sent = decode(query);
		// Removing scope leaves only the task's own parameters, which must equal params exactly.
		assertEquals("1", sent.remove("scope"));
		assertEquals(params, sent);
		assertEquals("", body);
	}

	@Test
	public void failedRequestHandsNullToTheListener() throws Exception {
		// A 500 status with a valid JSON body: the listener must still get null for both values.
		status = 500;
		reply = "{\"errCode\":0}";
		Object[] got = run(new Request(ServerInterfaceDefinition.OPT_LOGIN, new HashMap<String, String>(),
				new SubBaseParser()), base);
		assertNull(got[0]);
		assertNull(got[1]);
	}

	/** Runs the task and waits until the listener ran on the main looper. */
	private Object[] run(Request request, String url) throws Exception {
		// Slot 2 marks that the listener ran, since slots 0 and 1 may be null.
		final Object[] got = new Object[3];
		HttpRequestAsyncTask task = new HttpRequestAsyncTask();
		task.setUrlString(url);
		task.setOnCompleteListener(new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				got[0] = result;
				got[1] = resultString;
				got[2] = Boolean.TRUE;
			}
		});
		task.execute(request);
		// Polls for up to 10 seconds. Each round idles the main looper so a completion posted
		// there runs, then sleeps 20 ms to give the background thread and the server time.
		long end = System.currentTimeMillis() + 10000;
		while (got[2] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Fails here if the listener never ran within the time limit.
		assertEquals(Boolean.TRUE, got[2]);
		return got;
	}

	/**
	 * Each pair is split at its first '=', and key and value are URL-decoded as UTF-8; an encoded
	 * '=' inside a value arrives as %3D and does not split it.
	 */
	private static Map<String, String> decode(String form) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1, copying only the n bytes each call filled.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
