// Stand-in for the xUtils HttpRequest class: only its HttpMethod enum, with the one method the app sends
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST exists in this stub, whereas xUtils' HttpMethod also has GET, PUT, DELETE and
		 * more.
		 */
		POST
	}
}
