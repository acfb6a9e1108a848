package com.easemob.chat;

import android.content.Intent;

/** Stand-in for the chat SDK's notification-click hook: the Intent to open for a message's notification. */
public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
