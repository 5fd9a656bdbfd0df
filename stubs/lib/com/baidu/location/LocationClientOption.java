// Plain stand-in for the location SDK's options, written from this app's calls: kept, not acted on.
package com.baidu.location;

public class LocationClientOption {
	private LocationMode locationMode;
	private String coorType;
	private boolean openGps;
	private boolean locationNotify;
	private boolean enableSimulateGps;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
		this.enableSimulateGps = enableSimulateGps;
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}
