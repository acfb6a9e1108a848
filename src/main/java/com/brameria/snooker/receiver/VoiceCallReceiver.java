/*
 * Logs the "from" extra of each broadcast it receives and does nothing else.
 */
package com.brameria.snooker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brameria.snooker.framework.util.LogUtil;

/**
 * 来电广播接收者；应用没有通话界面，只记下来电
 */
public class VoiceCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra is logged as "null".
		LogUtil.log("来电：" + intent.getStringExtra("from"));
	}
}
