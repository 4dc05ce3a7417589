/*
 * Manages three Cordova web views for the home tabs. appView serves as the "mine" tab, and the
 * other two are made on demand with the shared interface and plugins. Once their creating methods
 * have run, the extra views are paused, resumed and destroyed together with appView.
 */
package com.cn.lanlelin.ui;

import org.apache.cordova.CordovaWebView;

/**
 * 首页的三个web标签页：发现(faxianWeb)、我的(wodeWeb，即appView)、展业(zhanyeWeb)
 */
public class HomeCordovaActivity extends BaseCordovaActivity {
	protected CordovaWebView faxianWeb, wodeWeb, zhanyeWeb;

	/** 发现 */
	public CordovaWebView review() {
		faxianWeb = makeWebView();
		return faxianWeb;
	}

	/** 我的：即appView，由loadUrl加载 */
	public CordovaWebView initwebView() {
		wodeWeb = appView;
		return wodeWeb;
	}

	/** 展业 */
	public CordovaWebView initShowWeb() {
		zhanyeWeb = makeWebView();
		return zhanyeWeb;
	}

	/** 发现页加载url */
	public void addloadUrl(String url) {
		// review must be called first; otherwise faxianWeb is still null.
		faxianWeb.loadUrlIntoView(url, true);
	}

	/** 展业页加载url */
	public void loadInfoUrl(String url) {
		// Likewise needs initShowWeb to have run first.
		zhanyeWeb.loadUrlIntoView(url, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (faxianWeb != null) {
			faxianWeb.handlePause(keepRunning);
		}
		if (zhanyeWeb != null) {
			zhanyeWeb.handlePause(keepRunning);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (faxianWeb != null) {
			faxianWeb.handleResume(keepRunning);
		}
		if (zhanyeWeb != null) {
			zhanyeWeb.handleResume(keepRunning);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (faxianWeb != null) {
			faxianWeb.handleDestroy();
		}
		if (zhanyeWeb != null) {
			zhanyeWeb.handleDestroy();
		}
	}
}
