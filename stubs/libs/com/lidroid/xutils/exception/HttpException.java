// Working stand-in for xUtils 2's HttpException (com.lidroid.xutils), written from the app's calls:
// a failed request (an HTTP status at or above 300, or the I/O error that ended it).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * Keeps no status code, unlike the library's getExceptionCode().
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
