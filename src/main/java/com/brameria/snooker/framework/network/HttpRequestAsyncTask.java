/*
 * Runs one Request on an AsyncTask worker. It builds the URL from the base address plus the
 * interface's opt, form-encodes the params and sends them as a GET query or a form POST. A 200
 * body is parsed with the request's parser, and the parsed object and raw text go to the listener
 * on the main thread. The listener and any URL override must be set before execute, because
 * doInBackground and onPostExecute read them.
 */
package com.brameria.snooker.framework.network;

import android.os.AsyncTask;

import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.bean.BaseResponse;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 发送一次接口请求：POST表单（GET接口为查询串），用请求的解析类解析返回，在主线程回调
 */
public class HttpRequestAsyncTask extends AsyncTask<Request, Void, BaseResponse> {

	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 15000;

	/**
	 * Raw type, so onComplete receives the result unchecked, as whatever type the caller declared.
	 */
	private OnCompleteListener onCompleteListener;
	/** 不为空时代替配置中的服务器地址 */
	private String urlString;
	/** 返回的原文 */
	private String resultString;

	public interface OnCompleteListener<T> {
		/**
		 * @param result 解析后的结果，请求失败（异常、非200、解析失败）为null
		 * @param resultString 返回的原文，请求失败为null
		 */
		void onComplete(T result, String resultString);
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	@Override
	protected BaseResponse doInBackground(Request... requests) {
		Request request = requests[0];
		if (request == null) {
			return null;
		}
		ServerInterfaceDefinition definition = request.getServerInterfaceDefinition();
		// An override from setUrlString replaces the configured server address entirely; opt is
		// appended to either one.
		String base = urlString != null ? urlString : SoftApplication.getInstance().getAppInfo().serverAddress;
		String url = base + definition.getOpt();
		// A retry count below 1 still gives one attempt, and 3 gives up to three tries. Only a
		// null body (non-200) or an exception leads to another try. Once a body arrives, its parse
		// result is returned even when null.
		int times = Math.max(1, definition.getRetryNumber());
		for (int i = 0; i < times; i++) {
			try {
				String body = send(url, definition.getRequestMethod(), encode(request.getParams()));
				if (body == null) {
					continue;
				}
				BaseResponse result = request.getJsonParser().parse(body);
				if (result != null) {
					// Raw text is kept only after a successful parse, which matches the listener's
					// contract.
					resultString = body;
				}
				return result;
			} catch (Exception e) {
				LogUtil.log("请求失败 " + url + " : " + e);
			}
		}
		return null;
	}

	/** 参数编码为 a=1&b=2（UTF-8） */
	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A separator goes before every entry except the first, so {a=1, b="x y"} gives
				// "a=1&b=x+y" because URLEncoder turns spaces into +. A null value is sent as
				// "key=".
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
				}
			}
		}
		return sb.toString();
	}

	/** 返回200时的正文，否则为null */
	private static String send(String url, ServerInterfaceDefinition.RequestMethod method, String query)
			throws Exception {
		boolean isGet = method == ServerInterfaceDefinition.RequestMethod.GET;
		// For GET the query goes on the URL, joined with & if the URL already has a ?. A URL
		// ending "?x=1" plus "a=1" ends "?x=1&a=1", and an empty query leaves the URL unchanged.
		if (isGet && query.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.getRequestMethodName());
			if (!isGet) {
				byte[] data = query.getBytes(CHARSET);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// The declared length is the exact byte count of the UTF-8 body, so the body must
				// be written in full before the response code is read.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			// Any non-200 status is logged and becomes null, which doInBackground treats as a
			// retryable failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.log("请求失败 " + url + " : HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				CommonUtil.copy(in, bytes);
				return new String(bytes.toByteArray(), CHARSET);
			} finally {
				in.close();
			}
		} finally {
			// Disconnect runs on every path, including early returns and exceptions.
			conn.disconnect();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(BaseResponse result) {
		if (onCompleteListener != null) {
			// resultString is passed only with a non-null result, so a failed request reports null
			// for both.
			onCompleteListener.onComplete(result, result == null ? null : resultString);
		}
	}
}
