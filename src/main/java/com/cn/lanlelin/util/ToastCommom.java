/*
 * Keeps one lazily created ToastCommom whose ToastShow cancels the toast still on screen before
 * showing a new short one, so quick messages replace each other instead of queuing.
 */
package com.cn.lanlelin.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局共用一个Toast，新消息替换正在显示的消息
 */
public class ToastCommom {
	private static ToastCommom toastCommom;
	private Toast toast;

	private ToastCommom() {
	}

	public static ToastCommom createToastConfig() {
		if (toastCommom == null) {
			toastCommom = new ToastCommom();
		}
		return toastCommom;
	}

	public void ToastShow(Context context, String tvString) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), tvString, Toast.LENGTH_SHORT);
		toast.show();
	}
}
