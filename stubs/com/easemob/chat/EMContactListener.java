package com.easemob.chat;

import java.util.List;

/** Stand-in for the chat SDK's contact listener: told of requests, answers and contact changes for the signed-in account. */
public interface EMContactListener {
	void onContactAdded(List<String> usernames);

	void onContactDeleted(List<String> usernames);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
