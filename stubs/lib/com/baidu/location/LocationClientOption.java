// Plain stand-in for the location SDK's options, written from this app's calls: the options are not acted on.
package com.baidu.location;

public class LocationClientOption {
	public void setLocationMode(LocationMode locationMode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean locationNotify) {
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}
