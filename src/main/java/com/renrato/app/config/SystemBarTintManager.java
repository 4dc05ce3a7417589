/*
 * Adds a full-width View, as tall as the system status bar, to the top of the activity's decor
 * view. It starts hidden; the two setters show or hide it and set its background color. Each new
 * instance adds another such view.
 */
package com.renrato.app.config;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下的着色：在状态栏位置放一个着色的View
 */
public class SystemBarTintManager {
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		Resources res = activity.getResources();
		int resId = res.getIdentifier("status_bar_height", "dimen", "android");
		// The height comes from the platform dimen status_bar_height; if that resource is not
		// found the view is 0 px tall and shows nothing.
		int height = resId > 0 ? res.getDimensionPixelSize(resId) : 0;
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView);
	}

	/** 是否显示状态栏着色 */
	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 状态栏颜色 */
	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}
}
