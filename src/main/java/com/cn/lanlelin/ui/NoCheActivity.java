/*
 * Hosts a Cordova web view for insurance product pages and picks which local HTML page to load
 * from the launching intent's extras. onCreate reads those extras into fields, and then discover
 * builds a file URL either under the bundled assets or under the app's files directory. onMessage
 * receives "title" and "getShareInfo" messages from the page and applies them on the UI thread.
 * The page titles decide how the back button and the back key behave. While isback is true, back
 * steps through the web history. Once it is false, back closes the activity.
 */
package com.cn.lanlelin.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.ShPUtil;
import com.renrato.app.R;

import java.io.File;
import java.io.IOException;

public class NoCheActivity extends LinkCordovaActivity{
	/**
	 * Starts true. It is set false when certain page titles arrive, and nothing here sets it back
	 * to true, so from then on every back press closes the activity.
	 */
	private boolean isback = true;
	private long temptime = 0;
	private String tempTitle = "";
	private String lurl = "";
	private boolean fullURL = false;
	private boolean asset = false;
	private int isProductDetial = 0;//0：列表页，1：产品详情，2：询价
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// These extras must be read before discover runs, because discover branches on fullURL,
		// asset and isProductDetial.
		lurl = getIntent().getStringExtra("lurl");
		asset = getIntent().getBooleanExtra("asset", false);
		fullURL = getIntent().getBooleanExtra("fullURL", false);
		isProductDetial = getIntent().getIntExtra("productDetial", 0);
		// When the intent carries no lurl extra, the default product-list route is loaded instead.
		if(lurl == null){
			discover("wxNonCarInsur/nonCarProducts");
		}else{
			discover(lurl);
		}
	}
	@Override
	public Object onMessage(String id, Object data) {
		if (null != data) {
			String strData = data.toString();
			L.e(strData);
			if ("onPageFinished".equals(id)&&(strData.equals("about:blank"))) {
				
			} else if (id.equals("title")) {
				  runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tempTitle = strData;
						setText(strData);
						// The title "支付" also hides kuFu, while the other four listed titles only
						// switch back handling to closing the activity. Any other title leaves
						// isback unchanged.
						if (strData.equals("支付")) {
							isback = false;
							kuFu.setVisibility(View.GONE);
						} else if (strData.equals("核保结果") || strData.equals("核保失败") || strData.equals("订单支付") || strData.equals("支付订单")) {
							isback = false;
						} else {
							
						}
					}
				});
			} else if(id.equals("getShareInfo")){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ShareUtils.share(NoCheActivity.this, strData);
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
						appView.backHistory();
					} else {
						finish();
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
		// res stays false when back goes through the web history or finish, and it becomes true
		// only in the closing branch.
		boolean res = false;
		if (isback) {
			if (appView.canGoBack()) {
				appView .backHistory();
			} else {
				finish();
			}
		} else {
			// Closing is done through mHandler message 11, which calls bankLoadUrl, and returning
			// true marks the key event as consumed.
			mHandler.sendEmptyMessage(11);
			res = true;
		}
		return res;
	}
	private void bankLoadUrl() {
		finish();
	}
	/**
	 * Cuts the relative path at the first '#', and at a '?' only when that comes earlier, then
	 * URL-decodes what is left. For example, "app/a.html?x=1#/p" is checked as "app/a.html".
	 */
	private boolean isInsideBase(String apendUrl) {
		int end = apendUrl.length();
		int hash = apendUrl.indexOf('#');
		if (hash >= 0) {
			end = hash;
		}
		int query = apendUrl.indexOf('?');
		if (query >= 0 && query < end) {
			end = query;
		}
		String path = Uri.decode(apendUrl.substring(0, end));
		// Splitting on both '/' and '\' means a ".." segment is rejected with either separator,
		// including one that was percent-encoded before decoding.
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		// For files-directory pages, the canonical path must equal the files directory or lie
		// beneath it. The separator suffix stops a sibling directory that only shares the same
		// name prefix from passing. For asset pages, only the ".." check applies.
		if (!asset) {
			try {
				String base = getFilesDir().getCanonicalPath();
				String target = new File(getFilesDir(), path).getCanonicalPath();
				return target.equals(base) || target.startsWith(base + File.separator);
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}
	private void discover(String apendUrl){
		if(fullURL){
			// A rejected path makes discover return without loading anything, so the web view
			// keeps whatever it showed before.
			if(!isInsideBase(apendUrl)){
				return;
			}
			if(asset){
				loadUrl("file:///android_asset/" + apendUrl);
			}else{
				loadUrl("file:///" + getFilesDir() + "/" + apendUrl);
			}
		}else{
			// Value 2 loads a fixed asset page and ignores apendUrl. Value 1 appends apendUrl to
			// the product-detail route under the files directory.
			if(isProductDetial==2){
				loadUrl("file:///android_asset/app/csarInsur.html#/insure/new/carownerinput");
			}else if(isProductDetial==1){
				loadUrl("file:///" + getFilesDir() + "/app/nonCarInsur.html#/wxNonCarInsur/nonCarProductDetail/" + apendUrl);
			}else{
				// The "versionPage" preference decides between the copy of index.html in the files
				// directory and the bundled asset copy.
				boolean versionPage = (Boolean) ShPUtil.getParam(this, "versionPage", false);
				if(versionPage){
					loadUrl("file:///" + getFilesDir() + "/app/index.html#/" + apendUrl);
				}else{
					loadUrl("file:///android_asset/app/index.html#/" + apendUrl);
				}
			}
		}
	}
	
	
	
	
	
	/**
	 * Message 11 is sent by onKeyDown when isback is false, and it finishes the activity.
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
