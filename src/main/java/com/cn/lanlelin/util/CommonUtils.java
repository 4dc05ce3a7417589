/*
 * Small helpers for checking mobile numbers, converting dp to pixels, and preparing drawables for
 * setCompoundDrawables.
 */
package com.cn.lanlelin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renrato.app.util.MatcherUtil;

/**
 * 常用工具
 */
public class CommonUtils {

	/**
	 * 手机号校验，规则见 MatcherUtil.r_mobile
	 */
	public static boolean isMobileNO(String mobiles) {
		// Null is rejected, and matches requires the whole string to fit the pattern.
		return mobiles != null && mobiles.matches(MatcherUtil.r_mobile);
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel; for example, 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 取图片资源并设置好边界，供 setCompoundDrawables 使用
	 */
	public static Drawable getDrawables(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
}
