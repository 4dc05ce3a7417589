/*
 * Builds a small focusable popup menu with two rows. One row runs the page script
 * onlineCustomerService() in one of two Cordova web views, chosen by titlename. The other row
 * opens the phone dialer. The constructor sizes the popup and wires both rows, and showPopupWindow
 * toggles it: a second call while it is showing closes it.
 */
package com.cn.lanlelin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cn.lanlelin.util.CommonUtils;
import com.renrato.app.R;

import org.apache.cordova.CordovaWebView;

public class QrwPopWindow extends PopupWindow {
	private View conentView;

	public QrwPopWindow(final Activity context, final CordovaWebView wodeWeb, final CordovaWebView zhanyeWeb,
			final String titlename) {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = mLayoutInflater.inflate(R.layout.pop_view, null);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(conentView);
		int height = CommonUtils.dip2px(context, 103);
		// Width is two sevenths of the display width with integer division, e.g. 1080 px gives
		// 1080*2/7 = 308 px, while the height stays fixed at 103 dp whatever the screen.
		int widht = w * 2 / 7;
		this.setHeight(height);
		this.setWidth(widht);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Being focusable and outside-touchable, with a background drawable set just below, lets a
		// tap outside the popup dismiss it.
		this.setOutsideTouchable(true);

		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.c_bg));
		// 刷新状态
		this.update();

		LinearLayout addTaskLayout = (LinearLayout) conentView
				.findViewById(R.id.add_task_layout);
		LinearLayout teamMemberLayout = (LinearLayout) conentView
				.findViewById(R.id.team_member_layout);
		addTaskLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the exact string "展业" routes to zhanyeWeb; "我的" and every other title go to
				// wodeWeb, and both rows close the popup after acting.
				if (titlename.equals("我的")) {
					wodeWeb.loadUrl("javascript:onlineCustomerService();");
				} else if (titlename.equals("展业")) {
					zhanyeWeb.loadUrl("javascript:onlineCustomerService();");
				} else {
					wodeWeb.loadUrl("javascript:onlineCustomerService();");
				}
				dismiss();

			}
		});
		teamMemberLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + "400-000-0000"));
				// Checking resolveActivity first avoids ActivityNotFoundException on devices with
				// no app that handles ACTION_DIAL; in that case the tap just dismisses.
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent);
				}
				dismiss();
			}
		});
	}

	/**
	 * 显示popupWindow，已显示时则关闭
	 */
	public void showPopupWindow(Context mContext, View anchor) {

		if (!this.isShowing()) {
			int yoffInDip = mContext.getResources().getDimensionPixelOffset(
					R.dimen.height_10_80);
			// Placed at the top-right of the anchor's window, 20 px in from the right edge and
			// lowered by the height_10_80 dimension.
			this.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 20,
					yoffInDip);

		} else {
			this.dismiss();
		}
	}
}
