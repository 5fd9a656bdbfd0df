/*
 * Checked exception built around another exception, printing that exception's stack trace when
 * constructed.
 */
package com.raldeno.two;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(Exception e) {
		e.printStackTrace();
	}
}
