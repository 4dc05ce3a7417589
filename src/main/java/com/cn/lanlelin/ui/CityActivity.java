/*
 * A city picker backed by a bundled web page. On creation it loads the page's citySearch route,
 * then reacts to messages the page sends through onMessage. A "city" message carries the chosen
 * city's data. That data is put on the launching intent as "city_code" and handed back before the
 * screen closes. A "title" message sets the screen title. Both are posted with runOnUiThread so
 * the view update and finish run on the main thread.
 */
package com.cn.lanlelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.ShPUtil;

/**
 * 添加城市activity
 */
public class CityActivity extends LinkCordovaActivity {
	private long temptime = 0L;
	private String temps = "";
	Handler mh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			discover("person/citySearch");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		discover("person/citySearch");
	}

	@Override
	public Object onMessage(String id, Object data) {
		if (data !=null){
			final String strData = data.toString();
			L.e(strData);
			if ("onPageFinished".equals(id)) {
				if (strData.equals("about:blank")){
				}
			} else if (id.equals("city")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Intent intent = getIntent();
						intent.putExtra("city_code", strData);
						// The result code is 0, but CompleteDataActivity.onActivityResult reads
						// the "city_code" extra whenever data is non-null, regardless of the code.
						setResult(0, intent);
						finish();
					}
				});
			}else if (id.equals("title")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setText(strData);
					}
				});

			}
		}

		return null;
	}
	/**
	 * Loads from the app's files directory when the "versionPage" preference is true, otherwise
	 * from the APK assets; the route is appended after "#/".
	 */
	private void discover(String apendUrl){
		if((Boolean) ShPUtil.getParam(this, "versionPage", false)){
			loadUrl("file:///"+this.getFilesDir()+"/app/index.html#/"+apendUrl);
		}else{
			loadUrl("file:///android_asset/app/index.html#/"+apendUrl);
		}
	}
}
