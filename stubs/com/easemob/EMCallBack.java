package com.easemob;

/** Stand-in for the chat SDK's result callback: the in-process service calls it on the caller's thread. */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
