package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Stand-in for the bank-card (UnionPay) payment plugin, a billing service: no payment is ever
 * made. {@link #startPay} returns 0 (plugin present, started) and then answers the calling
 * activity as the plugin does when a payment is not made: its onActivityResult gets
 * {@link #REQUEST_CODE}, RESULT_CANCELED and the extra "pay_result" = "cancel", on the main thread.
 */
public class UPPayAssistEx {
	/** Request code of the answer to startPay. */
	public static final int REQUEST_CODE = 10;

	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		return 0;
	}

	/** There is no plugin to install: nothing happens. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
