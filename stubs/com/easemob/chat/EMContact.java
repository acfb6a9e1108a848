package com.easemob.chat;

import java.io.Serializable;

/** Stand-in for the chat SDK's contact: an account name and its nick. */
public class EMContact implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String username;
	protected String nick;

	public EMContact() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
