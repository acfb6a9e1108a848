package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the chat service behind the SDK: one in-memory server shared by the whole process
 * (static state), so accounts that sign in one after the other see each other's messages,
 * invitations and groups. Every change is made under LOCK; an event for an account (a listener
 * call or a broadcast) waits in that account's queue until it is signed in and the app has called
 * setAppInited, and then runs outside the lock on the thread that made it due.
 */
final class ChatServer {
	static final Object LOCK = new Object();

	static final String ACTION_NEW_MESSAGE = "com.easemob.chat.NEW_MESSAGE";
	static final String ACTION_ACK_MESSAGE = "com.easemob.chat.ACK_MESSAGE";
	static final String ACTION_INCOMING_VOICE_CALL = "com.easemob.chat.INCOMING_VOICE_CALL";

	static class Account {
		String password;
		String nick;
		final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
		final Set<String> contacts = new LinkedHashSet<String>();
		/** accounts whose contact request waits for this account's answer */
		final Set<String> invitedBy = new HashSet<String>();
		final Set<String> blacklist = new LinkedHashSet<String>();
		final List<Runnable> pending = new ArrayList<Runnable>();
	}

	static final Map<String, Account> accounts = new HashMap<String, Account>();
	static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	static String current;
	static boolean appInited;
	static Context context;
	static EMContactListener contactListener;
	static final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	static final List<GroupChangeListener> groupListeners = new CopyOnWriteArrayList<GroupChangeListener>();
	static final EMChatOptions options = new EMChatOptions();
	private static long lastGroupId;

	private ChatServer() {
	}

	/** The account of that name, made on first mention (under LOCK). */
	static Account account(String name) {
		Account a = accounts.get(name);
		if (a == null) {
			a = new Account();
			accounts.put(name, a);
		}
		return a;
	}

	/** The signed-in account, or a throw-away empty one when nobody is signed in (under LOCK). */
	static Account me() {
		return current == null ? new Account() : account(current);
	}

	static Account signedIn() throws EaseMobException {
		if (current == null) {
			throw new EaseMobException("not logged in");
		}
		return account(current);
	}

	static EMConversation conversation(Account a, String name, boolean group) {
		EMConversation c = a.conversations.get(name);
		if (c == null) {
			c = new EMConversation(name, group);
			a.conversations.put(name, c);
		}
		return c;
	}

	static EMGroup group(String groupId) throws EaseMobException {
		EMGroup g = groups.get(groupId);
		if (g == null) {
			throw new EaseMobException("group not exist: " + groupId);
		}
		return g;
	}

	static EMGroup ownGroup(String groupId) throws EaseMobException {
		EMGroup g = group(groupId);
		if (!g.getOwner().equals(current)) {
			throw new EaseMobException("only the owner of group " + groupId + " may do this");
		}
		return g;
	}

	static String newGroupId() {
		lastGroupId = Math.max(lastGroupId + 1, System.currentTimeMillis() * 1000);
		return String.valueOf(lastGroupId);
	}

	/** Queues an event for that account (under LOCK); flush runs it once it is due. */
	static void post(String user, Runnable event) {
		account(user).pending.add(event);
	}

	/** Runs the signed-in account's due events, outside LOCK. Call it after every change. */
	static void flush() {
		List<Runnable> due;
		synchronized (LOCK) {
			if (current == null || !appInited) {
				return;
			}
			Account a = account(current);
			due = new ArrayList<Runnable>(a.pending);
			a.pending.clear();
		}
		for (Runnable event : due) {
			event.run();
		}
	}

	/** Sends an ordered broadcast with the message's id and party through the Context given to EMChat.init. */
	static void broadcast(String action, String msgId, String from) {
		if (context != null) {
			Intent intent = new Intent(action);
			intent.putExtra("msgid", msgId);
			intent.putExtra("from", from);
			context.sendOrderedBroadcast(intent, null);
		}
	}

	static void toContactListener(ContactEvent event) {
		EMContactListener l = contactListener;
		if (l != null) {
			event.on(l);
		}
	}

	interface ContactEvent {
		void on(EMContactListener l);
	}

	static void toGroupListeners(GroupEvent event) {
		for (GroupChangeListener l : groupListeners) {
			event.on(l);
		}
	}

	interface GroupEvent {
		void on(GroupChangeListener l);
	}
}
