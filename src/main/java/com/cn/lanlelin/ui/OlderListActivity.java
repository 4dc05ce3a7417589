/*
 * Shows the order list in a Cordova web view and lets page titles sent by the web content steer
 * the header text and back navigation. onCreate publishes the instance through the static instans
 * field, marks AppConfigs.from_a, and loads the order-list route. onMessage handles "title"
 * messages on the UI thread. Some titles turn off history navigation, and titles with an "&n"
 * suffix set inbank and show only the text before the '&'. onClick and onKeyDown apply the same
 * back rules, with special cases keyed on the last raw title stored in tempTitle.
 */
package com.cn.lanlelin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.ShPUtil;
import com.renrato.app.R;

public class OlderListActivity extends LinkCordovaActivity {
	private boolean isback = true;
	private String tempTitle = "";
	private int inbank = 0;
	/**
	 * Holds the most recently created instance. It is cleared in onDestroy only if it still points
	 * at the one being destroyed.
	 */
	public static OlderListActivity instans=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instans = this;
		AppConfigs.from_a="o";
		discover("insure/new/order-list");
	}

	@Override
	public Object onMessage(String id, Object data) {
		if (null != data) {
			String strData = data.toString();
			L.e(strData);
			if ("onPageFinished".equals(id) && (strData.equals("about:blank"))) {

			} else if (id.equals("title")) {
				  runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tempTitle = strData;
						// This check uses contains rather than equals, so any title that includes
						// "支付" hides kuFu and makes back close the screen.
						if (strData.contains("支付")) {
							isback = false;
							kuFu.setVisibility(View.GONE);
							setText(strData);
						} else if (strData.equals("核保结果") ||strData.equals("核保失败") ||strData.equals("核保中") 
								||strData.equals("订单支付")||strData.equals("支付订单")) {
							isback = false;
							setText(strData);
						} else {
							// The suffix checks run in this order. For example, "Orders&3" shows
							// "Orders" and sets inbank to 3, "&0" and "&4" both reset inbank to 0,
							// and the displayed text is everything before the first '&'.
							if(strData.contains("&1")){
								String titlestr = strData.substring(0, strData.indexOf("&"));
								setText(titlestr);
								inbank = 1;
							}else if(strData.contains("&3")){
								String titlestr = strData.substring(0, strData.indexOf("&"));
								setText(titlestr);
								inbank = 3;
							}else if(strData.contains("&0") || strData.contains("&4")){
								String titlestr = strData.substring(0, strData.indexOf("&"));
								setText(titlestr);
								inbank = 0;
							}else{
								// tempTitle keeps the raw string, suffix included, so the back
								// handlers below compare against the full text that was received.
								setText(tempTitle);
								
							}
						}
					}
				});
			} else if(id.equals("getShareInfo")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShareUtils.share(OlderListActivity.this, strData);
					}
				});
			}
		}
		return null;
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				if (isback) {
					if (appView.canGoBack()) {
						// These special cases apply only while the web view has history. "订单列表"
						// closes the screen, and "车辆信息" reloads the order list and clears the
						// history, so back does not return to pages before it.
						if(tempTitle.equals("订单列表")){
							finish();
						}else if(tempTitle.equals("车辆信息")) {
							discover("insure/new/order-list");
							appView.clearHistory();
						}else {
							appView.backHistory();
						}
					} else {
						finish();
					}
				} else {
					finish();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		boolean res = false;
		if (isback) {
			if (appView.canGoBack()) {
				if(tempTitle.equals("订单列表")){
					finish();
				}else if(tempTitle.equals("车辆信息")) {
					discover("insure/new/order-list");
					appView.clearHistory();
				} else {
					appView.backHistory();
				}
			} else {
				finish();
			}
		} else {
			// When isback is false, the key closes the activity directly and returns true to
			// consume the event.
			finish();
			res = true;
		}
		return res;
	}
	@Override
	protected void onDestroy() {
		// The identity check stops a destroyed older instance from clearing the reference to a
		// newer one.
		if (instans == this) {
			instans = null;
		}
		super.onDestroy();
	}

	private void bankLoadUrl() {
		finish();
	}

	private void discover(String apendUrl){
		// The "versionPage" preference chooses the files-directory copy of index.html over the
		// bundled asset copy, and apendUrl is appended as the hash route.
		boolean versionPage = (Boolean) ShPUtil.getParam(this, "versionPage", false);
		if(versionPage){
			loadUrl("file:///" + getFilesDir() + "/app/index.html#/" + apendUrl);
		}else{
			loadUrl("file:///android_asset/app/index.html#/" + apendUrl);
		}
	}
	
	
	
	
	/**
	 * Message 11 finishes the activity through bankLoadUrl.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 11:
					bankLoadUrl();
					break;
				default:
					break;
			}
	    };
	};

	
    
}
