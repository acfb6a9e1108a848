package com.baidu.location;

/**
 * Stand-in for the location SDK's fix: one position as {@link LocationClient} read it from the
 * run's settings (see there). Coordinates are taken as given (bd09ll, as the callers ask).
 */
public class BDLocation {
	/** The only location type this stand-in reports: a satellite fix. */
	private static final int TYPE_GPS = 61;

	private final String city, addrStr;
	private final double latitude, longitude;
	private final float radius;

	BDLocation(String city, String addrStr, double latitude, double longitude, float radius) {
		this.city = city;
		this.addrStr = addrStr;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public int getLocType() {
		return TYPE_GPS;
	}

	@Override
	public String toString() {
		return "BDLocation[" + city + " " + addrStr + " " + latitude + "," + longitude + " ±" + radius + "m]";
	}
}
