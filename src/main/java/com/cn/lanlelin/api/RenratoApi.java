/*
 * Sends every HTTP call through one shared AsyncHttpClient, optionally redirecting it to another
 * server named in a system property.
 */
package com.cn.lanlelin.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 所有网络请求共用一个 AsyncHttpClient。
 * 设置了系统属性 renrato.server（如 http://127.0.0.1:8089）时，
 * 请求地址的协议和主机（含端口）换成它，路径和参数不变。
 */
public class RenratoApi {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		client.post(serverUrl(url), params, responseHandler);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(serverUrl(url), responseHandler);
	}

	private static String serverUrl(String url) {
		String server = System.getProperty("renrato.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		int hostStart = url.indexOf("://") + 3;
		int pathStart = hostStart;
		while (pathStart < url.length() && url.charAt(pathStart) != '/' && url.charAt(pathStart) != '?') {
			pathStart++;
		}
		return server + url.substring(pathStart);
	}
}
