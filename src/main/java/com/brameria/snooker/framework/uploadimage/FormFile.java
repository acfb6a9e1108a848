/*
 * One file part for a multipart upload: form field name, content stream, file name, and a MIME
 * type guessed from the name.
 */
package com.brameria.snooker.framework.uploadimage;

import java.io.InputStream;
import java.net.URLConnection;

/**
 * 上传的文件：表单字段名、文件内容和文件名
 */
public class FormFile {

	/** 表单字段名，如photo、backimg */
	public final String parameterName;
	public final InputStream inStream;
	public final String fileName;
	/** 按文件名猜的类型，猜不出时为application/octet-stream */
	public final String contentType;

	public FormFile(String parameterName, InputStream inStream, String fileName) {
		this.parameterName = parameterName;
		this.inStream = inStream;
		this.fileName = fileName;
		String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
		// "a.jpg" typically guesses image/jpeg; a null name or an unknown extension falls back to
		// application/octet-stream.
		this.contentType = type == null ? "application/octet-stream" : type;
	}
}
