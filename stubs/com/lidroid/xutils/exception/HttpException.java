// Stand-in for the xUtils HttpException class: the error handed to RequestCallBack.onFailure
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
