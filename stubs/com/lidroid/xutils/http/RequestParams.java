// Stand-in for the xUtils RequestParams class: form fields, file parts and query pairs, handed on to loopj
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private Map<String, String> bodyParams = new LinkedHashMap<String, String>();
	private Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private StringBuilder query = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	/**
	 * 文件参数：有文件时请求体是multipart/form-data
	 */
	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/**
	 * 加在地址后面的参数，值为null时不加
	 */
	public void addQueryStringParameter(String name, String value) {
		if (value == null) {
			return;
		}
		if (query.length() > 0) {
			query.append('&');
		}
		try {
			query.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 把查询参数接到地址后面（地址已有?时用&连接）
	 */
	public String appendQuery(String url) {
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	/**
	 * 转成loopj的参数，文件不存在时抛出FileNotFoundException
	 */
	public com.loopj.android.http.RequestParams toLoopjParams() throws FileNotFoundException {
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		return params;
	}
}
