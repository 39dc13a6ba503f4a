// Stand-in for the xUtils ResponseInfo class: the response body of a successful request
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only the body is kept here, whereas xUtils' ResponseInfo also carries the status code and
	 * headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
