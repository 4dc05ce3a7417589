/*
 * Delegates dp-to-pixel conversion to CommonUtils, so both round the same way.
 */
package com.cn.lanlelin.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		return CommonUtils.dip2px(context, dpValue);
	}
}
