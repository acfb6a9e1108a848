package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the chat SDK's chat manager, over the in-process ChatServer: accounts and sign-in,
 * the signed-in account's conversations, sending, unread counts and contact-request answers.
 * Callbacks run on the caller's thread.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Registers an account; one already registered is refused with a "conflict". */
	public void createAccountOnServer(String username, String password) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			if (username == null || username.length() == 0) {
				throw new EaseMobException("empty username");
			}
			ChatServer.Account a = ChatServer.account(username);
			if (a.password != null) {
				throw new EaseMobException("conflict: user " + username + " already exists");
			}
			a.password = password;
		}
	}

	/**
	 * Signs the account in; one never seen is registered with this password. A registered account
	 * given another password gets onError.
	 */
	public void login(String username, String password, EMCallBack callBack) {
		boolean accepted = false;
		synchronized (ChatServer.LOCK) {
			ChatServer.Account a = username == null || username.length() == 0 ? null : ChatServer.account(username);
			if (a != null && (a.password == null || a.password.equals(password))) {
				a.password = password;
				ChatServer.current = username;
				accepted = true;
			}
		}
		if (!accepted) {
			callBack.onError(-1, "invalid user name or password");
			return;
		}
		for (EMConnectionListener l : ChatServer.connectionListeners) {
			l.onConnected();
		}
		ChatServer.flush();
		callBack.onSuccess();
	}

	/** Signs out; events for the next account wait until the app calls setAppInited again. */
	public void logout() {
		synchronized (ChatServer.LOCK) {
			ChatServer.current = null;
			ChatServer.appInited = false;
		}
	}

	public String getCurrentUser() {
		synchronized (ChatServer.LOCK) {
			return ChatServer.current;
		}
	}

	public boolean updateCurrentUserNick(String nick) {
		synchronized (ChatServer.LOCK) {
			if (ChatServer.current == null) {
				return false;
			}
			ChatServer.account(ChatServer.current).nick = nick;
			return true;
		}
	}

	public EMChatOptions getChatOptions() {
		return ChatServer.options;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (!ChatServer.connectionListeners.contains(listener)) {
			ChatServer.connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		ChatServer.connectionListeners.remove(listener);
	}

	/** Nothing to do here: the service posts no notifications to clear. */
	public void activityResumed() {
	}

	/** Nothing to do here: conversations live in memory and are always loaded. */
	public void loadAllConversations() {
	}

	public String getNewMessageBroadcastAction() {
		return ChatServer.ACTION_NEW_MESSAGE;
	}

	public String getAckMessageBroadcastAction() {
		return ChatServer.ACTION_ACK_MESSAGE;
	}

	public String getIncomingVoiceCallBroadcastAction() {
		return ChatServer.ACTION_INCOMING_VOICE_CALL;
	}

	/** The conversation with that account, or with that group where the name is a group id. */
	public EMConversation getConversation(String username) {
		synchronized (ChatServer.LOCK) {
			return getConversation(username, ChatServer.groups.containsKey(username));
		}
	}

	/** The signed-in account's conversation with that account or group, made empty if new. */
	public EMConversation getConversation(String username, boolean isGroup) {
		synchronized (ChatServer.LOCK) {
			return ChatServer.conversation(ChatServer.me(), username, isGroup);
		}
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		synchronized (ChatServer.LOCK) {
			return new Hashtable<String, EMConversation>(ChatServer.me().conversations);
		}
	}

	public boolean deleteConversation(String username, boolean isGroup) {
		synchronized (ChatServer.LOCK) {
			return ChatServer.me().conversations.remove(username) != null;
		}
	}

	/** A message in one of the signed-in account's conversations, or null. */
	public EMMessage getMessage(String msgId) {
		synchronized (ChatServer.LOCK) {
			for (EMConversation c : ChatServer.me().conversations.values()) {
				EMMessage m = c.getMessage(msgId);
				if (m != null) {
					return m;
				}
			}
			return null;
		}
	}

	public int getUnreadMsgsCount() {
		synchronized (ChatServer.LOCK) {
			int count = 0;
			for (EMConversation c : ChatServer.me().conversations.values()) {
				count += c.getUnreadMsgCount();
			}
			return count;
		}
	}

	/**
	 * Sends from the signed-in account: the message is kept in its conversation and lands, unread,
	 * in the receiver's (each other member's, for a group), who gets the new-message broadcast;
	 * the sender of a one-to-one message gets the ack broadcast.
	 */
	public void sendMessage(final EMMessage message, EMCallBack callBack) {
		String error = null;
		synchronized (ChatServer.LOCK) {
			final String from = ChatServer.current;
			final String to = message.getTo();
			boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
			EMGroup g = group ? ChatServer.groups.get(to) : null;
			if (from == null) {
				error = "not logged in";
			} else if (to == null) {
				error = "no receiver";
			} else if (group && (g == null || !g.members.contains(from))) {
				error = "not a member of group " + to;
			} else {
				message.from = from;
				ChatServer.conversation(ChatServer.account(from), to, group).addMessage(message);
				List<String> receivers = group ? g.getMembers() : Collections.singletonList(to);
				for (String user : receivers) {
					if (!user.equals(from)) {
						ChatServer.conversation(ChatServer.account(user), group ? to : from, group).receive(message);
						ChatServer.post(user, () -> ChatServer.broadcast(ChatServer.ACTION_NEW_MESSAGE, message.getMsgId(), from));
					}
				}
				if (!group) {
					ChatServer.post(from, () -> ChatServer.broadcast(ChatServer.ACTION_ACK_MESSAGE, message.getMsgId(), to));
				}
			}
		}
		ChatServer.flush();
		if (callBack != null) {
			if (error == null) {
				callBack.onSuccess();
			} else {
				callBack.onError(-1, error);
			}
		}
	}

	/** Accepts a contact request: both become contacts, and the requester is told. */
	public void acceptInvitation(final String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			final String me = ChatServer.current;
			if (!ChatServer.signedIn().invitedBy.remove(username)) {
				throw new EaseMobException("no contact request from " + username);
			}
			ChatServer.account(me).contacts.add(username);
			ChatServer.account(username).contacts.add(me);
			ChatServer.post(me, () -> ChatServer.toContactListener(l -> l.onContactAdded(Collections.singletonList(username))));
			ChatServer.post(username, () -> ChatServer.toContactListener(l -> {
				l.onContactAgreed(me);
				l.onContactAdded(Collections.singletonList(me));
			}));
		}
		ChatServer.flush();
	}

	/** Refuses a contact request; the requester is told. */
	public void refuseInvitation(String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			final String me = ChatServer.current;
			if (!ChatServer.signedIn().invitedBy.remove(username)) {
				throw new EaseMobException("no contact request from " + username);
			}
			ChatServer.post(username, () -> ChatServer.toContactListener(l -> l.onContactRefused(me)));
		}
		ChatServer.flush();
	}
}
