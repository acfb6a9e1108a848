package com.easemob.chat;

/** Stand-in for the chat SDK's location body: an address and its coordinates. */
public class LocationMessageBody extends MessageBody {
	private final String address;
	final double latitude;
	final double longitude;

	public LocationMessageBody(String address, double latitude, double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}
}
