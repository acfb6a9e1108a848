package com.easemob.chat;

/** Stand-in for the chat SDK's message body: the content of a message, text or location. */
public abstract class MessageBody {
}
