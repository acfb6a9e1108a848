package com.easemob.chat;

import android.content.Context;

/** Stand-in for the chat SDK's entry point: keeps the Context broadcasts go through and releases events once the app is ready. */
public class EMChat {
	private static final EMChat instance = new EMChat();
	boolean debugMode;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		synchronized (ChatServer.LOCK) {
			ChatServer.context = context;
		}
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/** The app's receivers and listeners are in place: the signed-in account's waiting events run now. */
	public void setAppInited() {
		synchronized (ChatServer.LOCK) {
			ChatServer.appInited = true;
		}
		ChatServer.flush();
	}
}
