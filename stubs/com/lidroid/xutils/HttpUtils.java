// Stand-in for the xUtils HttpUtils class: sends a request through the app's loopj client, callbacks on the main thread
package com.lidroid.xutils;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renvevan.community.util.CommunityHttpClient;

public class HttpUtils {

	/**
	 * 异步发送请求（只有POST），须在主线程调用：loopj把回调发回调用线程
	 */
	public void send(HttpRequest.HttpMethod method, String url,
			RequestParams params, final RequestCallBack<String> callBack) {
		com.loopj.android.http.RequestParams loopjParams;
		try {
			loopjParams = params.toLoopjParams();
		} catch (FileNotFoundException e) {
			callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
			return;
		}
		// The method argument is not used: this stub always posts, while xUtils' HttpUtils sends
		// with the method it is given.
		CommunityHttpClient.post(params.appendQuery(url), loopjParams, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				callBack.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = "";
				if (responseBody != null) {
					try {
						result = new String(responseBody, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException(e);
					}
				}
				callBack.onSuccess(new ResponseInfo<String>(result));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				String msg = error != null ? error.getMessage() : "HTTP " + statusCode;
				callBack.onFailure(new HttpException(msg, error), msg);
			}
		});
	}
}
