// Working stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils), written from the app's calls:
// carries the result (the response text, or the downloaded file).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	/**
	 * Only the result is carried here; xUtils also gives the status code and the headers.
	 */
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
