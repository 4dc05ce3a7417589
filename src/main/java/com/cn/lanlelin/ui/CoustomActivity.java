/*
 * An online customer-service screen backed by the bundled web page's clientInfo route, loaded the
 * same way as the city picker. The page's "title" messages set the screen title and decide back
 * handling through isback. While isback holds, the title-bar back button and the hardware back key
 * step back through the web view's history and finish when there is none. Once cleared, both
 * simply finish the activity: the button through bankLoadUrl directly, the key through mHandler's
 * message 11.
 */
package com.cn.lanlelin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.ShPUtil;
import com.renrato.app.R;

/**
 * 在线客服
 */

public class CoustomActivity extends LinkCordovaActivity {

	/**
	 * Cleared when the page title becomes one of three specific titles and never set back to true
	 * here, so later titles do not restore history navigation.
	 */
	private boolean isback = true;
	private long temptime = 0;
	private String tempTitle="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		discover("client/clientInfo");
	}

	@Override
	public Object onMessage(String id, Object data) {

		if (data !=null){
			final String strData = data.toString();
			L.e(strData);
			if ("onPageFinished".equals(id)) {
				if (strData.equals("about:blank")){
				}
			} else if (id.equals("title")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tempTitle = strData;
						setText(strData);
						if(strData.equals("支付")||strData.equals("核保结果") ||strData.equals("核保失败")){
							isback = false;
						}

					}
				});
			}
		}

		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				if (isback) {
					if (appView.canGoBack()) {
						appView.backHistory();
					} else {
						CoustomActivity.this.finish();
					}
				} else {
					bankLoadUrl();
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

		if (isback) {
			if (appView.canGoBack()) {

				appView.backHistory();
			} else {
				CoustomActivity.this.finish();
			}
			return false;
		} else {

			// The key is consumed and the finish is deferred through mHandler.
			mHandler.sendEmptyMessage(11);

			return true;
		}

	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 11:
					bankLoadUrl();
					break;
			}
		}
	};

	/**
	 * Both the button path and the key path end here, which only finishes the activity.
	 */
	private void bankLoadUrl() {
			finish();
	}

	private void discover(String apendUrl){
		if((Boolean) ShPUtil.getParam(this, "versionPage", false)){
			loadUrl("file:///"+this.getFilesDir()+"/app/index.html#/"+apendUrl);
		}else{
			loadUrl("file:///android_asset/app/index.html#/"+apendUrl);
		}
	}
}
