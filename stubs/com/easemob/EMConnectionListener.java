package com.easemob;

/** Stand-in for the chat SDK's connection listener: told onConnected when an account signs in. */
public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
