/*
 * Embeds Cordova web views in an activity built on SuperBaseActivity. onCreate parses config.xml
 * into preferences and plugin entries, builds one CordovaInterfaceImpl whose messages go to
 * onMessage, and creates appView. Subclasses add appView to their layout and call loadUrl. Each
 * lifecycle callback is forwarded to appView, and activity and permission results go to the
 * interface so they reach the plugin that asked.
 */
package com.cn.lanlelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Cordova页面基类：继承SuperBaseActivity，按CordovaActivity的方式内嵌Cordova web view，
 * appView由子类加入自己的布局
 */
public class BaseCordovaActivity extends SuperBaseActivity {
	protected CordovaWebView appView;
	protected CordovaPreferences preferences;
	protected ArrayList<PluginEntry> pluginEntries;
	protected CordovaInterfaceImpl cordovaInterface;
	/**
	 * Whether the web views keep running while paused; it is refreshed from the KeepRunning
	 * preference on each loadUrl.
	 */
	protected boolean keepRunning = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 读取res/xml/config.xml中的插件与配置
		ConfigXmlParser parser = new ConfigXmlParser();
		parser.parse(this);
		preferences = parser.getPreferences();
		// Intent extras are also consulted as preferences.
		preferences.setPreferencesBundle(getIntent().getExtras());
		pluginEntries = parser.getPluginEntries();
		cordovaInterface = new CordovaInterfaceImpl(this) {
			@Override
			public Object onMessage(String id, Object data) {
				// 插件消息交给activity处理
				return BaseCordovaActivity.this.onMessage(id, data);
			}
		};
		appView = makeWebView();
		// Must follow makeWebView, because the interface needs appView's plugin manager.
		cordovaInterface.onCordovaInit(appView.getPluginManager());
	}

	/** 创建并初始化一个web view（共用同一个cordovaInterface、插件与配置） */
	protected CordovaWebView makeWebView() {
		CordovaWebView webView = new CordovaWebViewImpl(
				CordovaWebViewImpl.createEngine(this, preferences));
		webView.getView().setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webView.init(cordovaInterface, pluginEntries, preferences);
		return webView;
	}

	/**
	 * 加载url
	 */
	public void loadUrl(String url) {
		keepRunning = preferences.getBoolean("KeepRunning", true);
		// Passing true recreates the plugins for the new page.
		appView.loadUrlIntoView(url, true);
	}

	/** 插件通过cordova.onMessage发来的消息，子类重写 */
	public Object onMessage(String id, Object data) {
		// Plugins send "exit" to close the page; every other id is ignored here and returns null.
		if ("exit".equals(id)) {
			finish();
		}
		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each forward checks appView, which is assigned only near the end of onCreate.
		if (appView != null) {
			appView.handlePause(keepRunning);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (appView != null) {
			appView.handleResume(keepRunning);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (appView != null) {
			appView.handleStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (appView != null) {
			appView.handleStop();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (appView != null) {
			appView.onNewIntent(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (appView != null) {
			appView.handleDestroy();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// 记下请求码，供插件回调时使用
		cordovaInterface.setActivityResultRequestCode(requestCode);
		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 结果交回发起请求的插件
		cordovaInterface.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		try {
			// A JSONException raised while passing the result on is printed and swallowed.
			cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
