/*
 * Web login screen that hides kuFu and loads the bundled page at the "person/login" route in the
 * Cordova view. "title" messages from the page replace the screen title unless it is "登录". The
 * back button and the back key both step back through web history and close the activity only when
 * no history is left.
 */
package com.cn.lanlelin.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cn.lanlelin.util.L;
import com.renrato.app.R;

public class LoginHActivity extends LinkCordovaActivity {

	private boolean isback = true;
	private long temptime = 0;
	private String tempTitle = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		kuFu.setVisibility(View.GONE);
		discover("person/login");
	}

	@Override
	public Object onMessage(String id, Object data) {
		if (data != null) {
			final String strData = data.toString();
			L.e(strData);
			if ("onPageFinished".equals(id)) {
				if (strData.equals("about:blank")) {
				}
			} else if (id.equals("title")) {

				// The title change runs on the UI thread because it updates a view.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!strData.equals("登录")) {
							setText(strData);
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
			if (appView.canGoBack()) {
				appView.backHistory();
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (appView.canGoBack()) {
			appView.backHistory();
		} else {
			finish();
		}
		return false;
	}

	private void discover(String apendUrl) {
		loadUrl("file:///" + getFilesDir() + "/app/index.html#/" + apendUrl);
	}
}
