// Working stand-in for xUtils 2's HttpRequest (com.lidroid.xutils), written from the app's calls:
// only the method names the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
