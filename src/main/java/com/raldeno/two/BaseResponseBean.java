package com.raldeno.two;

/**
 * The mall server's reply envelope as gson reads it: error_code is empty on success.
 */
public class BaseResponseBean {

	private String error_code;
	private String msg;

	public String getError_code() {
		return error_code;
	}

	public String getMsg() {
		return msg;
	}
}
