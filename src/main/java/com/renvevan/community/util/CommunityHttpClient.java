/*
 * Sends every GET and POST through one shared loopj AsyncHttpClient. Each request's handler first
 * passes through hold, which adds it to the static running set and returns a wrapper that forwards
 * every ResponseHandlerInterface call to it unchanged. Only sendFinishMessage does more: after
 * forwarding, it posts the removal from running onto the main thread. The main-thread Handler used
 * for that is created on the first request.
 */
package com.renvevan.community.util;

import java.io.IOException;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求，地址原样传递
 */
public class CommunityHttpClient {
	/**
	 * One client is shared by all requests, so any setting applied to it affects every call made
	 * through this class.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	// loopj只弱引用回调对象，请求结束前在这里保留，否则回调可能被回收而丢失
	private static Set<AsyncHttpResponseHandler> running = new HashSet<AsyncHttpResponseHandler>();
	/**
	 * Built from Looper.getMainLooper(), so the removal runnable always runs on the main thread,
	 * whichever thread called get or post.
	 */
	private static Handler mainHandler;

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, hold(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, hold(handler));
	}

	/**
	 * Call hold before the request starts, so the handler is held for the whole request.
	 */
	private static ResponseHandlerInterface hold(final AsyncHttpResponseHandler handler) {
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		// Set semantics: if one handler instance is passed for two requests at once, it is held
		// once and released when the first of them finishes.
		running.add(handler);
		return new ResponseHandlerInterface() {
			public void sendResponseMessage(HttpResponse response) throws IOException {
				handler.sendResponseMessage(response);
			}

			public void sendStartMessage() {
				handler.sendStartMessage();
			}

			public void sendFinishMessage() {
				// Forwarded first; the removal is posted afterwards, so it queues behind whatever
				// the handler has already put on the main thread.
				handler.sendFinishMessage();
				// 结束消息处理完后再释放
				mainHandler.post(new Runnable() {
					public void run() {
						running.remove(handler);
					}
				});
			}

			public void sendProgressMessage(int bytesWritten, int bytesTotal) {
				handler.sendProgressMessage(bytesWritten, bytesTotal);
			}

			public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
				handler.sendSuccessMessage(statusCode, headers, responseBody);
			}

			public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				handler.sendFailureMessage(statusCode, headers, responseBody, error);
			}

			public void sendRetryMessage() {
				handler.sendRetryMessage();
			}

			// The request URI and headers are stored on the caller's handler, so the client's
			// setters and getters round-trip through it.
			public URI getRequestURI() {
				return handler.getRequestURI();
			}

			public Header[] getRequestHeaders() {
				return handler.getRequestHeaders();
			}

			public void setRequestURI(URI requestURI) {
				handler.setRequestURI(requestURI);
			}

			public void setRequestHeaders(Header[] requestHeaders) {
				handler.setRequestHeaders(requestHeaders);
			}

			public void setUseSynchronousMode(boolean useSynchronousMode) {
				handler.setUseSynchronousMode(useSynchronousMode);
			}
		};
	}
}
