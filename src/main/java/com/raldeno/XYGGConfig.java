/*
 * Holds app-wide constants: the server root, a payment mode code, a debug switch, image quality
 * and width, and an APK download page address.
 */
package com.raldeno;

public class XYGGConfig {

	public static final String SYS_ROOT = "http://app.shopserver.example/";
	public static final String UNIONPAY_TESTMODE = "00"; // 正式模式
	public static final boolean DEBUG = false;
	public static final int IMAGE_QUALITY = 100;//图片质量更改 必须是0~100
	public static final int IMAGE_WIDTH = 640;

	public static final String DOWNLOAD_APK_URL = "http://app.appvendor.example/download/mobile/index.html";

}
