/*
 * Stores and reads single values in the private share_data preferences file. The typed put or get
 * call is chosen from the runtime class of the value or of the default. setParam and getParam
 * handle the same five types, so a value written with one type is read back by passing a default
 * of that type.
 */
package com.cn.lanlelin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具，按值的类型选择存取方法
 */
public class ShPUtil {
	private static final String FILE_NAME = "share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		}
		// commit writes synchronously; for a null value or any other type, a Double say, nothing
		// is put but the commit still runs.
		editor.commit();
	}

	/**
	 * 默认值的类型决定读取的类型
	 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Reached for a null default or an unsupported type; a key stored under another type than
		// the default makes the matching getter throw ClassCastException.
		return null;
	}

	public static boolean contains(Context context, String key) {
		return sp(context).contains(key);
	}
}
