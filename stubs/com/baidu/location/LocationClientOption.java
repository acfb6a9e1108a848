package com.baidu.location;

/** Stand-in for the location SDK's request options: the members the app sets. */
public class LocationClientOption {
	/** Location modes; the stand-in reads the same setting in every mode. */
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
	}

	/** The configured position is taken to be in this system already. */
	public void setCoorType(String coorType) {
	}

	/** Interval between fixes in ms; below 1000 one fix per start/requestLocation. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Without it the fixes carry no city and address. */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setLocationMode(LocationMode mode) {
	}
}
