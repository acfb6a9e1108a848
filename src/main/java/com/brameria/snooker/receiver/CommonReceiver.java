/*
 * Routes app-wide broadcasts through one shared receiver keyed by an integer code. Senders call
 * sendBroadCastReceiver, which sends RECEIVER_ACTION with the code under RECEIVER_NAME. Screens
 * register a callback for a code through setOnReceiverListener on the instance from getInstance.
 * onReceive reads the code back and runs only the callback stored for it in list_code, which every
 * registration shares.
 */
package com.brameria.snooker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class CommonReceiver extends BroadcastReceiver {

	private CommonReceiver() {

	}

	private static CommonReceiver mReceiver;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * registrations land in one map.
	 */
	public static CommonReceiver getInstance() {
		if (mReceiver == null) {
			mReceiver = new CommonReceiver();
		}
		return mReceiver;
	}

	public static String RECEIVER_ACTION = "com.snooker.common";
	public static String RECEIVER_NAME = "r_name";

	/**
	 * 刷新对战首页
	 */
	public static int RECEIVER_ACTION_FRESH_MATCHING = 96578;
	/**
	 * 刷新赛事列表
	 */
	public static int RECEIVER_ACTION_FRESH_MATCHLIST = 96579;
	/**
	 * 刷新赛事详情页人数
	 */
	public static int RECEIVER_ACTION_FRESH_MATCH_ENTER = 96580;

	/**
	 * 刷新对战页面排位结束
	 */
	public static int RECEIVER_ACTION_FRESH_MATCH_END = 96581;
	/**
	 * 对接受的邀请予以反馈
	 */
	public static int RECEIVER_ACTION_FRIEND_INVITE_AGGREE = 96582;

	/**
	 * 赛事详情加入请求
	 */
	public static int RECEIVER_ACTION_FRIEND_INVITE_APPLY = 96583;

	/**
	 * 加入赛事邀请
	 */
	public static int RECEIVER_ACTION_FRIEND_INVITE_SGIN = 96584;

	/**
	 * 加好友后，刷新好友列表
	 */
	public static int RECEIVER_ACTION_FRIEND_FRESH_FRIEND = 96585;

	/**
	 * 加載群
	 */
	public static int RECEIVER_ACTION_GROUP_LIST = 96586;

	/**
	 * 刷新会话列表
	 */
	public static int RECEIVER_ACTION_CHAT_LIST = 96587;
	/**
	 * 刷新通知列表
	 */
	public static int RECEIVER_ACTION_NOTIFY_LIST = 96588;

	/**
	 * 数据更新，索取对战赛事消息数量
	 */
	public static int RECEIVER_ACTION_GROUP_MSG_COUNT_MATCHING = 96589;
	/**
	 * 数据更新，索取开局通知消息数量
	 */
	public static int RECEIVER_ACTION_GROUP_MSG_COUNT_STATER = 96590;
	/**
	 * 数据更新，索取临场提示消息数量
	 */
	public static int RECEIVER_ACTION_GROUP_MSG_COUNT_NUMBER = 96591;
	/**
	 * 数据更新，索取赛事结果消息数量
	 */
	public static int RECEIVER_ACTION_GROUP_MSG_COUNT_MATCH_FINISH = 96592;
	/**
	 * 群组创建成功，暂时不需要添加群成员
	 */
	public static int RECEIVER_ACTION_GROUP_CREATE_ADD_FRIEND = 96593;
	/**
	 * 极光推送的消息
	 */
	public static int RECEIVER_ACTION_JPUSH_MSG = 96594;

	public static int WHICH = 0;

	/**
	 * The most recent callback; onReceive only checks it for null, so nothing is dispatched before
	 * the first registration.
	 */
	private ICommonReceiver ir;

	// 按消息编号注册的监听
	public Map<Integer, ICommonReceiver> list_code = new HashMap<Integer, CommonReceiver.ICommonReceiver>();

	public static interface ICommonReceiver {
		void doAfterReceived(Intent intent);
	}

	/**
	 * For example, sending RECEIVER_ACTION_CHAT_LIST puts that code in the intent, and onReceive
	 * then calls whatever callback was registered under it.
	 */
	public static void sendBroadCastReceiver(Context ct, int which) {
		Intent intent = new Intent(RECEIVER_ACTION);
		intent.putExtra(RECEIVER_NAME, which);
		ct.sendBroadcast(intent);
	}

	public static void sendBroadCastReceiver(Context ct, int which, Bundle extras) {
		Intent intent = new Intent(RECEIVER_ACTION);
		intent.putExtra(RECEIVER_NAME, which);
		// The bundle is merged after the code is set, so a key equal to RECEIVER_NAME would
		// replace it.
		intent.putExtras(extras);
		ct.sendBroadcast(intent);
	}

	private int resultCode = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		if (intent.getExtras() == null) {
			return;
		}

		if (ir == null) {
			return;
		}

		Bundle b = intent.getExtras();

		// getInt yields 0 when the key is absent, so such an intent only reaches a callback
		// registered under 0.
		int which = b.getInt(RECEIVER_NAME);
		if (list_code.containsKey(which)) {
			if (list_code.get(which) == null) {
				return;
			}
		} else {

			return;
		}
		list_code.get(which).doAfterReceived(intent);
	}

	/**
	 * resultCode is the message code used as the map key; registering the same code again replaces
	 * the earlier callback.
	 */
	public void setOnReceiverListener(ICommonReceiver ir, int resultCode) {
		this.ir = ir;
		list_code.put(resultCode, ir);
	}

}
