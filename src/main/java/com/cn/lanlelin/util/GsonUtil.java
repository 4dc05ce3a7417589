/*
 * Lazily creates one shared Gson, guarded by the class lock.
 */
package com.cn.lanlelin.util;

import com.google.gson.Gson;

public class GsonUtil {
	private static Gson gson;

	public static synchronized Gson getInstance() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}
