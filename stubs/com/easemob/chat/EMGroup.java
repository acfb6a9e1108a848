package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the chat SDK's group, a contact whose name is the group id and whose nick is the
 * group name: owner, members (the owner first), public or private, members-only (joining needs the
 * owner's consent). The one object is shared by every caller; the service changes it under its lock.
 */
public class EMGroup extends EMContact {
	private static final long serialVersionUID = 1L;

	private final String owner;
	/** public groups are listed for anyone to join; private ones are joined by invitation */
	final boolean isPublic;
	private final boolean membersOnly;
	/** whether members other than the owner may invite */
	final boolean allowInvites;
	final List<String> members = new ArrayList<String>();
	/** accounts waiting for the owner's answer to their application */
	final Set<String> applicants = new HashSet<String>();

	EMGroup(String groupId, String groupName, String owner, boolean isPublic,
			boolean membersOnly, boolean allowInvites) {
		this.username = groupId;
		this.nick = groupName;
		this.owner = owner;
		this.isPublic = isPublic;
		this.membersOnly = membersOnly;
		this.allowInvites = allowInvites;
		members.add(owner);
	}

	public String getGroupId() {
		return username;
	}

	public String getGroupName() {
		return nick;
	}

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		synchronized (ChatServer.LOCK) {
			return new ArrayList<String>(members);
		}
	}

	public boolean isMembersOnly() {
		return membersOnly;
	}
}
