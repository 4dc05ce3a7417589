/*
 * Writes error and debug log lines under the single tag "renrato".
 */
package com.cn.lanlelin.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class L {
	private static final String TAG = "renrato";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
