/*
 * Sends a Request plus an optional file as a multipart/form-data POST on a background thread,
 * parses the reply with UpLoadingImageParser, and reports success or failure on the main thread.
 * The whole body is built in memory first so its exact length can be declared, then streamed out.
 * The singleton's single-thread executor runs uploads one at a time, in submission order.
 */
package com.brameria.snooker.framework.uploadimage;

import android.content.Context;
import android.os.Handler;

import com.brameria.snooker.framework.application.SoftApplication;
import com.brameria.snooker.framework.network.Request;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 带图片的接口请求：以multipart/form-data(UTF-8)提交请求的参数(每个参数一个文本字段)和一个文件，
 * 返回用UpLoadingImageParser解析，结果在UI线程回调。
 */
public class UpLoadImageHelper {

	public interface OnUploadImageCompleteListener {
		/** 返回errCode为0 */
		void onUploadImageSuccess(UpLoadingImageResponse response);

		/** 网络错误、返回无法解析或errCode不为0 */
		void onUploadImageFailed();
	}

	private static final String BOUNDARY = "----SnookerFormBoundary7MA4YWxkTrZu0gW";
	/**
	 * Built from the application context, so the Handler posts to the main looper whichever
	 * context asked first.
	 */
	private static UpLoadImageHelper instance;
	private final Handler mainHandler;
	/**
	 * One worker thread, so a second upload waits until the first finishes.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private UpLoadImageHelper(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public static synchronized UpLoadImageHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UpLoadImageHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @param formFile 要上传的文件，为null或没有内容时只提交参数
	 */
	public void upLoadingImage(final Request request, final FormFile formFile, final OnUploadImageCompleteListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				UpLoadingImageResponse response = null;
				try {
					// Uses the configured server address; this path has no URL override, unlike
					// HttpRequestAsyncTask.
					String url = SoftApplication.getInstance().getAppInfo().serverAddress
							+ request.getServerInterfaceDefinition().getOpt();
					String reply = post(url, request.getParams(), formFile);
					LogUtil.log("上传返回" + reply);
					// A reply that is not JSON parses to null, which the callback treats as a
					// failure, the same as any exception caught here.
					response = new UpLoadingImageParser().parse(reply);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final UpLoadingImageResponse result = response;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only code 0 counts as success; a parsed reply with code 1 still goes to
						// onUploadImageFailed.
						if (result != null && result.code == 0) {
							listener.onUploadImageSuccess(result);
						} else {
							listener.onUploadImageFailed();
						}
					}
				});
			}
		});
	}

	private static String post(String url, Map<String, String> params, FormFile formFile) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Each parameter becomes a part: a boundary line, a Content-Disposition header
				// naming the field, a text/plain UTF-8 header, a blank line, then the value. A
				// null value is sent as an empty part.
				write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n");
			}
		}
		if (formFile != null && formFile.inStream != null) {
			write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + formFile.parameterName
					+ "\"; filename=\"" + formFile.fileName + "\"\r\nContent-Type: " + formFile.contentType + "\r\n\r\n");
			// The FormFile's stream is closed here after its bytes are copied, so the caller
			// cannot read it again.
			try (InputStream in = formFile.inStream) {
				CommonUtil.copy(in, body);
			}
			// CRLF after the file bytes, so the closing delimiter starts on its own line.
			write(body, "\r\n");
		}
		// The closing delimiter is the boundary followed by two dashes; it is written even with no
		// params and no file.
		write(body, "--" + BOUNDARY + "--\r\n");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// The declared length is the size of the whole buffered body, so writeTo must send
			// exactly these bytes.
			conn.setFixedLengthStreamingMode(body.size());
			try (OutputStream out = conn.getOutputStream()) {
				body.writeTo(out);
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// A non-200 status is thrown and reaches onUploadImageFailed.
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				CommonUtil.copy(in, reply);
			}
			return new String(reply.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	private static void write(ByteArrayOutputStream out, String s) {
		// UTF-8 bytes, so non-ASCII field values and file names reach the server encoded as UTF-8.
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.write(b, 0, b.length);
	}
}
