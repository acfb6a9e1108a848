package com.easemob.chat;

import java.util.UUID;

/** Stand-in for the chat SDK's message: id, sender, receiver (an account or a group id), kind, time and body. */
public class EMMessage {
	public enum ChatType {
		Chat, GroupChat
	}

	public enum Type {
		TXT, LOCATION
	}

	/** set once the service has told the sender the message reached its receiver */
	public boolean isAcked;

	private final String msgId = UUID.randomUUID().toString();
	private final long msgTime = System.currentTimeMillis();
	private final Type type;
	String from;
	private String to;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;

	private EMMessage(Type type) {
		this.type = type;
	}

	/** A message from the signed-in account. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** The receiver: an account, or the group id for a GroupChat message. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}
}
