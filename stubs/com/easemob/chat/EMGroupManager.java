package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK's group manager, over the in-process ChatServer: groups are kept once
 * for everybody (so "local" and "server" are the same copy); members told of a change get their
 * group-change listeners called, now or once they sign in.
 */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** A public group; with needApprovalRequired, joining it needs the owner's consent. */
	public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired)
			throws EaseMobException {
		return create(groupName, members, true, needApprovalRequired, false);
	}

	/** A private group, joined by invitation only; allowInvites lets members other than the owner invite. */
	public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites)
			throws EaseMobException {
		return create(groupName, members, false, true, allowInvites);
	}

	private EMGroup create(String groupName, String[] members, boolean isPublic, boolean membersOnly,
			boolean allowInvites) throws EaseMobException {
		EMGroup g;
		synchronized (ChatServer.LOCK) {
			ChatServer.signedIn();
			g = new EMGroup(ChatServer.newGroupId(), groupName, ChatServer.current, isPublic, membersOnly, allowInvites);
			ChatServer.groups.put(g.getGroupId(), g);
			add(g, members, null);
		}
		ChatServer.flush();
		return g;
	}

	/** Puts accounts in a group (under LOCK); each one new to it is told. */
	private void add(final EMGroup g, String[] members, final String reason) {
		final String inviter = ChatServer.current;
		for (String user : members) {
			if (!g.members.contains(user)) {
				g.members.add(user);
				ChatServer.post(user, () -> ChatServer.toGroupListeners(
						l -> l.onInvitationReceived(g.getGroupId(), g.getGroupName(), inviter, reason)));
			}
		}
	}

	/** Takes an account out of a group (under LOCK), with its conversation of that group. */
	private void remove(EMGroup g, String user) {
		g.members.remove(user);
		ChatServer.account(user).conversations.remove(g.getGroupId());
	}

	public EMGroup getGroup(String groupId) {
		synchronized (ChatServer.LOCK) {
			return ChatServer.groups.get(groupId);
		}
	}

	/** The group, or EaseMobException once it no longer exists. */
	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			return ChatServer.group(groupId);
		}
	}

	/** Nothing to store: the caller holds the service's own copy. */
	public void createOrUpdateLocalGroup(EMGroup group) {
	}

	/** Nothing to load: groups live in memory. */
	public void loadAllGroups() {
	}

	/** The groups the signed-in account is in (owner or member). */
	public List<EMGroup> getAllGroups() {
		synchronized (ChatServer.LOCK) {
			List<EMGroup> list = new ArrayList<EMGroup>();
			for (EMGroup g : ChatServer.groups.values()) {
				if (g.members.contains(ChatServer.current)) {
					list.add(g);
				}
			}
			return list;
		}
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			ChatServer.signedIn();
		}
		return getAllGroups();
	}

	/** Joins a public group open to all. */
	public void joinGroup(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			EMGroup g = ChatServer.group(groupId);
			ChatServer.signedIn();
			if (!g.isPublic || g.isMembersOnly()) {
				throw new EaseMobException("group " + groupId + " needs an application or an invitation");
			}
			if (!g.members.contains(ChatServer.current)) {
				g.members.add(ChatServer.current);
			}
		}
	}

	/** Asks a group's owner to let the signed-in account in; the owner is told. */
	public void applyJoinToGroup(String groupId, final String reason) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			final EMGroup g = ChatServer.group(groupId);
			ChatServer.signedIn();
			final String applyer = ChatServer.current;
			g.applicants.add(applyer);
			ChatServer.post(g.getOwner(), () -> ChatServer.toGroupListeners(
					l -> l.onApplicationReceived(g.getGroupId(), g.getGroupName(), applyer, reason)));
		}
		ChatServer.flush();
	}

	/** The owner lets an applicant in; the applicant is told. */
	public void acceptApplication(final String applyer, String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			final EMGroup g = ChatServer.ownGroup(groupId);
			if (!g.applicants.remove(applyer)) {
				throw new EaseMobException(applyer + " has not applied to group " + groupId);
			}
			final String owner = ChatServer.current;
			if (!g.members.contains(applyer)) {
				g.members.add(applyer);
			}
			ChatServer.post(applyer, () -> ChatServer.toGroupListeners(
					l -> l.onApplicationAccept(g.getGroupId(), g.getGroupName(), owner)));
		}
		ChatServer.flush();
	}

	/** The owner turns an applicant down. */
	public void declineApplication(String applyer, String groupId, String reason) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			if (!ChatServer.ownGroup(groupId).applicants.remove(applyer)) {
				throw new EaseMobException(applyer + " has not applied to group " + groupId);
			}
		}
	}

	/** Puts accounts in a group: its owner may, and its members where the group allows invites. */
	public void inviteUser(String groupId, String[] members, String reason) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			EMGroup g = ChatServer.group(groupId);
			ChatServer.signedIn();
			boolean owner = g.getOwner().equals(ChatServer.current);
			if (!owner && !(g.allowInvites && g.members.contains(ChatServer.current))) {
				throw new EaseMobException("no right to invite to group " + groupId);
			}
			add(g, members, reason);
		}
		ChatServer.flush();
	}

	/** The owner takes a member out; that member is told. */
	public void removeUserFromGroup(String groupId, final String username) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			final EMGroup g = ChatServer.ownGroup(groupId);
			if (username.equals(g.getOwner())) {
				throw new EaseMobException("the owner cannot be removed from group " + groupId);
			}
			if (g.members.contains(username)) {
				remove(g, username);
				ChatServer.post(username, () -> ChatServer.toGroupListeners(
						l -> l.onUserRemoved(g.getGroupId(), g.getGroupName())));
			}
		}
		ChatServer.flush();
	}

	/** A member leaves a group; its owner must dissolve it instead. */
	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			EMGroup g = ChatServer.group(groupId);
			ChatServer.signedIn();
			if (g.getOwner().equals(ChatServer.current)) {
				throw new EaseMobException("the owner cannot leave group " + groupId);
			}
			remove(g, ChatServer.current);
		}
	}

	/** The owner dissolves a group; every other member is told. */
	public void exitAndDeleteGroup(String groupId) throws EaseMobException {
		synchronized (ChatServer.LOCK) {
			final EMGroup g = ChatServer.ownGroup(groupId);
			ChatServer.groups.remove(groupId);
			for (String user : g.getMembers()) {
				remove(g, user);
				if (!user.equals(g.getOwner())) {
					ChatServer.post(user, () -> ChatServer.toGroupListeners(
							l -> l.onGroupDestroy(g.getGroupId(), g.getGroupName())));
				}
			}
		}
		ChatServer.flush();
	}

	public void addGroupChangeListener(GroupChangeListener listener) {
		if (!ChatServer.groupListeners.contains(listener)) {
			ChatServer.groupListeners.add(listener);
		}
	}

	public void removeGroupChangeListener(GroupChangeListener listener) {
		ChatServer.groupListeners.remove(listener);
	}
}
