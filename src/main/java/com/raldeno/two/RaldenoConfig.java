package com.raldeno.two;

/**
 * Settings of the mall's HTTP layer.
 */
public class RaldenoConfig {
	/** 请求参数和响应的编码 */
	public static final String ENCODING = "UTF-8";
}
