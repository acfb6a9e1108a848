package com.easemob.chat;

/** Stand-in for the chat SDK's options: the settings are kept; the in-process service posts no notifications and plays no sound. */
public class EMChatOptions {
	boolean acceptInvitationAlways;
	boolean useRoster;
	boolean notifyBySoundAndVibrate;
	boolean noticeBySound;
	boolean noticedByVibrate;
	boolean useSpeaker;
	OnNotificationClickListener onNotificationClickListener;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setUseRoster(boolean value) {
		useRoster = value;
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
		notifyBySoundAndVibrate = value;
	}

	public void setNoticeBySound(boolean value) {
		noticeBySound = value;
	}

	public void setNoticedByVibrate(boolean value) {
		noticedByVibrate = value;
	}

	public void setUseSpeaker(boolean value) {
		useSpeaker = value;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		onNotificationClickListener = listener;
	}
}
