package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client (a device service): the position comes from Java system
 * properties, read anew for each fix, so a run can set or change it:
 * <ul>
 * <li>{@code snooker.location.city} (default 北京市)</li>
 * <li>{@code snooker.location.address} (default 北京市东城区东长安街1号)</li>
 * <li>{@code snooker.location.lat}, {@code snooker.location.lng} (default 39.9087, 116.3975)</li>
 * <li>{@code snooker.location.radius}: accuracy in metres (default 30)</li>
 * </ul>
 * {@link #start()} and {@link #requestLocation()} (from any thread) deliver a fix to every registered
 * listener on the main thread; with a scan span of 1000 ms or more fixes repeat at that interval
 * until {@link #stop()}.
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = read(option.needAddress);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	/** Asks for a fix now; one still pending is not doubled. */
	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(fix);
			handler.post(fix);
		}
	}

	private static BDLocation read(boolean withAddress) {
		return new BDLocation(withAddress ? System.getProperty("snooker.location.city", "北京市") : null,
				withAddress ? System.getProperty("snooker.location.address", "北京市东城区东长安街1号") : null,
				Double.parseDouble(System.getProperty("snooker.location.lat", "39.9087")),
				Double.parseDouble(System.getProperty("snooker.location.lng", "116.3975")),
				Float.parseFloat(System.getProperty("snooker.location.radius", "30")));
	}
}
