package com.easemob.chat;

/** Stand-in for the chat SDK's group-change listener: told when a group changes for the signed-in account. */
public interface GroupChangeListener {
	/** someone asks to join a group this account owns */
	void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

	/** the owner let this account in */
	void onApplicationAccept(String groupId, String groupName, String accepter);

	/** a member put this account in a group */
	void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

	/** the owner took this account out of a group */
	void onUserRemoved(String groupId, String groupName);

	/** the owner dissolved a group this account was in */
	void onGroupDestroy(String groupId, String groupName);
}
