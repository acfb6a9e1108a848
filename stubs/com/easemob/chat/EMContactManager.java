package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the chat SDK's contact manager, over the in-process ChatServer: the signed-in account's contacts and the requests it sends. */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	/** Sends a contact request: the other account's contact listener gets it, now or once it signs in. */
	public void addContact(final String username, final String reason) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.signedIn();
			final String me = ChatServer.current;
			if (username == null || username.length() == 0 || username.equals(me)) {
				throw new EaseMobException("cannot add " + username + " as a contact");
			}
			ChatServer.account(username).invitedBy.add(me);
			ChatServer.post(username, () -> ChatServer.toContactListener(l -> l.onContactInvited(me, reason)));
		}
		ChatServer.flush();
	}

	/** Ends the contact both ways; the other account is told. */
	public void deleteContact(final String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.signedIn().contacts.remove(username);
			final String me = ChatServer.current;
			ChatServer.account(username).contacts.remove(me);
			ChatServer.post(username, () -> ChatServer.toContactListener(l -> l.onContactDeleted(Collections.singletonList(me))));
		}
		ChatServer.flush();
	}

	public List<String> getContactUserNames() throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			return new ArrayList<String>(ChatServer.signedIn().contacts);
		}
	}

	/** The signed-in account's blacklist (no call of the app adds to it). */
	public List<String> getBlackListUsernames() {
		synchronized (ChatServer.LOCK) {
			return new ArrayList<String>(ChatServer.me().blacklist);
		}
	}

	public void setContactListener(EMContactListener listener) {
		ChatServer.contactListener = listener;
	}
}
