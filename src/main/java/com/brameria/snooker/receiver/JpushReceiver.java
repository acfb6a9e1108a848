/*
 * Turns JPush SDK broadcasts into app behaviour. onReceive branches on the intent action.
 * Registration id and connection changes are logged, custom messages go to handleMessage, and
 * arriving notifications go to receivingNotification. Opened notifications steer the user to tab 1
 * of NewFriendsMsgActivity. handleMessage parses the JSON extra with fastjson and uses its opt
 * field and the top activity name to pick which CommonReceiver codes to broadcast, with optional
 * extras, so the refresh runs in whichever screen registered for that code. receivingNotification
 * stores each notification through a lazily created NotifycationDao.
 */
package com.brameria.snooker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brameria.snooker.chat.activity.NewFriendsMsgActivity;
import com.brameria.snooker.framework.db.NotifycationDao;
import com.brameria.snooker.framework.util.CommonUtil;
import com.brameria.snooker.framework.util.LogUtil;
import com.brameria.snooker.framework.util.StringUtil;
import com.brameria.snooker.receiver.bean.NotifycationBean;

public class JpushReceiver extends BroadcastReceiver {
	/**
	 * Created on the first saved notification and reused for the life of this receiver object.
	 */
	private NotifycationDao notifycationDao;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.log("接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			handleMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			receivingNotification(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

			// If the notification screen is already on top, it is reused through its static
			// instance: when it already shows tab 1 a broadcast makes it reload, otherwise it
			// switches to tab 1.
			if ("NewFriendsMsgActivity".equals(CommonUtil.getTopActivityName(context))) {
				if (NewFriendsMsgActivity.instance.index == 1) {
					CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_JPUSH_MSG);
				} else {
					NewFriendsMsgActivity.instance.setCondiction(1);
				}
			} else {
				// Otherwise the screen is started with index 1 so it opens on that same tab.
				Bundle mBundle = new Bundle();
				mBundle.putInt("index", 1);
				CommonUtil.skipNew(context, NewFriendsMsgActivity.class, mBundle);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtil.log("用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LogUtil.log("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			LogUtil.log("[MyReceiver] Unhandled intent - " + intent.getAction());
		}

	}

	/**
	 * 保存推送的通知
	 */
	private void receivingNotification(Context context, Bundle bundle) {
		NotifycationBean bean = new NotifycationBean();
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		bean.title = title;
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		bean.content = message;
		String string = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// Any exception while reading the extra JSON is caught, so a bad or missing payload still
		// saves the notification, only without a time; time is kept only when opt is 6.
		try {
			JSONObject object = JSON.parseObject(string);
			String opt = object.getString("opt");
			if ("6".equals(opt)) {
				String time = object.getString("time");
				bean.time = time;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (notifycationDao == null) {
			notifycationDao = new NotifycationDao(context);
		}
		notifycationDao.saveBean(bean);
		// The broadcast is sent only while the notification screen is on top and its system
		// message fragment exists.
		if ("NewFriendsMsgActivity".equals(CommonUtil.getTopActivityName(context))) {
			if (NewFriendsMsgActivity.instance.systemMsgFragment != null) {
				CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_JPUSH_MSG);
			}
		}

	}

	private void handleMessage(Context context, Bundle bundle) {
		LogUtil.log("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LogUtil.log("接收到推送下来message: " + message);
		if (StringUtil.isNull(message)) {
			return;
		}
		Bundle extras = new Bundle();
		// If parsing throws, opt stays null and none of the branches below runs.
		String opt = null;
		String userid = null;
		String signnum = null;
		String applynum = null;
		try {
			JSONObject object = JSON.parseObject(message);

			signnum = object.getString("signnum");
			applynum = object.getString("applynum");
			userid = object.getString("userid");

			opt = object.getString("opt");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String currentActivityName = CommonUtil.getTopActivityName(context);

		// Opt 1 refreshes the match list on every screen and, on MatchDetailActivity, also the
		// entrant count.
		if ("1".equals(opt)) {
			if ("MatchDetailActivity".equals(currentActivityName)) {
				CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_FRESH_MATCH_ENTER);
				CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
			} else {
				CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
			}

		} else if ("2".equals(opt)) {
			CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_FRESH_MATCHING);
		} else if ("3".equals(opt)) {
			// Opt 3 sends the match-end code on MatchingActivity and a match list refresh on other
			// screens.
			if ("MatchingActivity".equals(currentActivityName)) {
				CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_FRESH_MATCH_END);
			} else {
				CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_FRESH_MATCHLIST);
			}
		} else if ("4".equals(opt)) {
			// Opt 4 forwards the counts with type 0 only to the two match detail screens; on any
			// other screen it is dropped.
			if ("MatchDetailActivity".equals(currentActivityName)
					|| "MatchDetailStarterActivity".equals(currentActivityName)) {
				extras.putString("signnum", signnum);
				extras.putString("applynum", applynum);
				extras.putString("type", "0");
				CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_FRIEND_INVITE_APPLY, extras);
			}


		} else if ("5".equals(opt)) {
			// Opt 5 adds the user id and type 1, then goes to RadarActivity as the SGIN code or to
			// MatchDetailActivity as the APPLY code; other screens get nothing.
			extras.putString("signnum", signnum);
			extras.putString("applynum", applynum);
			extras.putString("userid", userid);
			extras.putString("type", "1");
			if ("RadarActivity".equals(currentActivityName)) {
				CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_FRIEND_INVITE_SGIN, extras);
			} else if ("MatchDetailActivity".equals(currentActivityName)) {
				CommonReceiver.sendBroadCastReceiver(context, CommonReceiver.RECEIVER_ACTION_FRIEND_INVITE_APPLY, extras);
			}
		} else if ("7".equals(opt)) {
			// Opt 7 shows the message text as a long toast; any other opt value, including 6, does
			// nothing here.
			CommonUtil.showLongToast(context, bundle.getString(JPushInterface.EXTRA_MESSAGE));
		}

	}

}
