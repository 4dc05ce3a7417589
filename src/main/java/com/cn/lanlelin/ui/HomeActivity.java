/*
 * Runs the four-tab main screen. The first tab shows a native fragment, and the other three each
 * show one of the web views faxianWeb, zhanyeWeb and wodeWeb. Tab clicks go through showFragment,
 * which picks the one visible container and sets the title bar. Pages report their titles through
 * onMessage, which updates the shared state title_menu, strdatas, isback and inbank. The back key
 * and the back button read that state to step back through web history, reload the 我的 root page,
 * or exit on a double press. Payment broadcasts and back paths post BACK to mHandler, which
 * reloads the 我的 root page.
 */
package com.cn.lanlelin.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.lanlelin.fragment.NewHomeFragment;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.CommonUtils;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.NetWorkUtils;
import com.cn.lanlelin.util.ShPUtil;
import com.cn.lanlelin.view.QrwPopWindow;
import com.renrato.app.R;

/**
 * 首页
 * 
 */

@SuppressLint("NewApi")
public class HomeActivity extends HomeCordovaActivity {
	/** 存放Fragment的view */
	private LinearLayout show_fm;
	/** 单个Fragment界面 */
	private NewHomeFragment home;
	/** Fragment管理器 */
	private FragmentManager fragmentManager;
	/** 回退值 */
	private long exitTime = 0;
	/**
	 * Becomes false when a page titled with 支付, 核保结果 or 核保失败 is shown; while false, back on the 我的
	 * tab reloads the 我的 root page instead of stepping through history. bankLoadUrl sets it true
	 * again.
	 */
	private boolean isback = true;
	/**
	 * When true, showFragment reloads that tab's page on its next visit; InitRelativeLayout loads
	 * all three pages once and then sets these to false.
	 */
	private boolean isFinShow = true, isMeShow = true, isInfoShow = true;
	/**
	 * Holds the last raw title string received in onMessage, including any "&N" suffix, so the
	 * exact-match checks against 订单列表, 车辆信息 and 我的 only hit titles sent without a suffix.
	 */
	private String strdatas = "";
	/**
	 * Names the current tab: 富德平台 for the home tab, otherwise 发现, 展业 or 我的. Back handling and
	 * onMessage branch on this value, so the home tab falls into their final else cases.
	 */
	private String title_menu = "";
	/**
	 * Set from the title suffix: &1 gives 1, &3 gives 3, and &0 or &4 give 0. A title with no
	 * suffix leaves the previous value.
	 */
	private int inbank = 0;
	/** 首页,导航栏标题布局 */
	private TextView home_tv, mCity;
	private TextView title_tv;
	private LinearLayout home_fm, web_fm, my_fm;
	private LinearLayout menu_linear;
	// 标题本身的布局
	private ImageButton backBtn;
	private View toolbar;
	// 调用广播中的内容 WXpagCallBack
	private WXpagCallBack receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before initFragmet, because every findViewById call depends on
		// it.
		setContentView(R.layout.home_activity);
		initFragmet();
		mPreferencesManager.setLogin(true);
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragmet() {
		// 注册一个广播，用于接收微信或支付宝支付后返回的数据
		IntentFilter intentFilter = new IntentFilter();
		// The receiver registered here must stay paired with the unregisterReceiver call in
		// onDestroy.
		intentFilter.addAction("micromsg.sdksample.wxpayentryactivity");
		intentFilter.addAction("com.zhifubao");
		receiver = new WXpagCallBack();
		registerReceiver(receiver, intentFilter);
		AppConfigs.CSID = getCustomId();
		home = new NewHomeFragment();
		InitRelativeLayout();
	}

	/**
	 * 初始化RelativeLayout
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void InitRelativeLayout() {
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		title_tv = (TextView) findViewById(R.id.title_tv);
		home_tv = (TextView) findViewById(R.id.home_tv);
		mCity = (TextView) findViewById(R.id.mCity);
		mCity.setOnClickListener(new MyOnClickListener());
		backBtn.setOnClickListener(new MyOnClickListener());
		// The inherited titleBar is hidden; title_bar_2 (toolbar) serves as the title bar instead.
		titleBar.setVisibility(View.GONE);
		// Falls back to 上海 when the user has no city; the home branch of showFragment sets the
		// city with no such fallback.
		mCity.setText(getUser_2().getMcity() == null ? "上海" : getUser_2()
				.getMcity());
		home_fm = (LinearLayout) findViewById(R.id.home_fragmentContainer);
		web_fm = (LinearLayout) findViewById(R.id.web_fragmentContainer);
		my_fm = (LinearLayout) findViewById(R.id.my_fragmentContainer);
		show_fm = (LinearLayout) findViewById(R.id.show_fragmentContainer);
		menu_linear = (LinearLayout) findViewById(R.id.linearLayout1);
		// 标题
		toolbar = findViewById(R.id.title_bar_2);
		// Web
		faxianWeb = review();
		wodeWeb = initwebView();
		zhanyeWeb = initShowWeb();
		web_fm.addView(faxianWeb.getView());
		my_fm.addView(wodeWeb.getView());
		show_fm.addView(zhanyeWeb.getView());

		// Preloads all three web tabs so that switching to them shows content at once, then clears
		// the reload flags.
		discover("find", "发现");
		discover("zhanye", "展业");
		discover("person/detailInfo", "我的");
		isMeShow = false;
		isFinShow = false;
		isInfoShow = false;
		// tab按钮
		tab1 = (RelativeLayout) findViewById(R.id.re_tab1);
		tab2 = (RelativeLayout) findViewById(R.id.re_tab2);
		tab3 = (RelativeLayout) findViewById(R.id.re_tab3);
		tab4 = (RelativeLayout) findViewById(R.id.re_tab4);
		imtab1 = (ImageView) findViewById(R.id.imtab1);
		imtab2 = (ImageView) findViewById(R.id.imtab2);
		imtab3 = (ImageView) findViewById(R.id.imtab3);
		imtab4 = (ImageView) findViewById(R.id.imtab4);
		tvtab1 = (TextView) findViewById(R.id.tvtab1);
		tvtab2 = (TextView) findViewById(R.id.tvtab2);
		tvtab3 = (TextView) findViewById(R.id.tvtab3);
		tvtab4 = (TextView) findViewById(R.id.tvtab4);

		tab1.setOnClickListener(new MyOnClickListener());
		tab2.setOnClickListener(new MyOnClickListener());
		tab3.setOnClickListener(new MyOnClickListener());
		tab4.setOnClickListener(new MyOnClickListener());
		initView();

	}

	/**
	 * 初始化值
	 */
	private void initView() {
		fragmentManager = getFragmentManager();
		// Needs fragmentManager set first, because the home branch of showFragment begins a
		// fragment transaction with it.
		showFragment(tab1, "富德");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * 显示隐藏Fragment
	 * 
	 * @param mLayout
	 * @param title
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showFragment(RelativeLayout mLayout, String title) {
		// Clears every tab's highlight before highlighting the chosen one, so exactly one tab
		// appears active.
		ResetTabColor();
		setTabColor(mLayout);
		// 标题显示
		if (title.equals("富德")) {
			title_menu = "富德平台";
			home_tv.setVisibility(View.VISIBLE);
			title_tv.setText("首页");
			title_tv.setVisibility(View.GONE);
			home_tv.setText("富德平台");
			mCity.setText(getUser_2().getMcity());
			mCity.setVisibility(View.VISIBLE);
			mCity.setCompoundDrawables(null, null, null, null);
			// Tells ACTION_FLASH listeners that the home tab is being shown again.
			Intent playIntent = new Intent(AppConfigs.ACTION_FLASH);
			playIntent.putExtra("fresult", "ACTION_FALSH");
			sendBroadcast(playIntent);
		} else if (title.equals("展业")) {
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText("展业");
			home_tv.setVisibility(View.GONE);
			mCity.setText("");
			mCity.setCompoundDrawables(null, null, CommonUtils.getDrawables(
					HomeActivity.this, R.drawable.messmg), null);
			title_menu = "展业";
		} else if (title.equals("发现")) {
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText("发现");
			home_tv.setVisibility(View.GONE);
			mCity.setText("");
			mCity.setCompoundDrawables(null, null, null, null);
			title_menu = "发现";
		} else {
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText("我的");
			home_tv.setVisibility(View.GONE);
			mCity.setText("");
			mCity.setCompoundDrawables(null, null, CommonUtils.getDrawables(
					HomeActivity.this, R.drawable.messmg), null);
			title_menu = "我的";
		}
		// The payment receiver compares this copy with 我的. It is refreshed only on tab switches,
		// not when onMessage later changes title_tv.
		AppConfigs.title_alipay = title_tv.getText().toString();

		if (title.equals("富德")) {
			// A missing connection only produces a toast; the tab still switches.
			if (!NetWorkUtils.isConnected(this)) {
				showToast("网络可能出现问题了,请稍后再来！");
			}
			web_fm.setVisibility(View.GONE);
			my_fm.setVisibility(View.GONE);
			show_fm.setVisibility(View.GONE);
			home_fm.setVisibility(View.VISIBLE);
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// The fragment is added under the tag HOME only on the first visit; later visits just
			// show it, which avoids adding it twice.
			if (!home.isAdded()) {
				fragmentTransaction.add(R.id.home_fragmentContainer, home,
						"HOME");
			}
			fragmentTransaction.show(home).commit();
		} else if (title.equals("发现")) {
			if (!NetWorkUtils.isConnected(this)) {
				showToast("网络可能出现问题了,请稍后再来！");
			}
			web_fm.setVisibility(View.VISIBLE);
			my_fm.setVisibility(View.GONE);
			show_fm.setVisibility(View.GONE);
			home_fm.setVisibility(View.GONE);
			if (isFinShow) {
				discover("find", "发现");
				isFinShow = false;
			}
		} else if (title.equals("展业")) {
			if (!NetWorkUtils.isConnected(this)) {
				showToast("网络可能出现问题了,请稍后再来！");
			}
			web_fm.setVisibility(View.GONE);
			my_fm.setVisibility(View.GONE);
			show_fm.setVisibility(View.VISIBLE);
			home_fm.setVisibility(View.GONE);
			if (isInfoShow) {
				discover("zhanye", "展业");
				isInfoShow = false;
			}
		} else {
			if (!NetWorkUtils.isConnected(this)) {
				showToast("网络可能出现问题了,请稍后再来！");
			}
			web_fm.setVisibility(View.GONE);
			show_fm.setVisibility(View.GONE);
			my_fm.setVisibility(View.VISIBLE);
			home_fm.setVisibility(View.GONE);
			if (isMeShow) {
				discover("person/detailInfo", "我的");
				isMeShow = false;
			}
		}
		// The home tab has its own header, so the shared toolbar is hidden there and shown on the
		// three web tabs.
		toolbar.setVisibility(title.equals("富德") ? View.GONE : View.VISIBLE);
	}

	private RelativeLayout tab1, tab2, tab3, tab4;
	private ImageView imtab1, imtab2, imtab3, imtab4;

	private TextView tvtab1, tvtab2, tvtab3, tvtab4;

	public void ResetTabColor() {
		imtab1.setBackgroundResource(R.drawable.homepage_icon);
		imtab2.setBackgroundResource(R.drawable.search_icon);
		imtab3.setBackgroundResource(R.drawable.my_store_icon);
		imtab4.setBackgroundResource(R.drawable.my_icon);
		tvtab1.setTextColor(getResources().getColor(R.color.text_color_66_66_66));
		tvtab2.setTextColor(getResources().getColor(R.color.text_color_66_66_66));
		tvtab3.setTextColor(getResources().getColor(R.color.text_color_66_66_66));
		tvtab4.setTextColor(getResources().getColor(R.color.text_color_66_66_66));
	}

	private void setTabColor(RelativeLayout mLayout) {
		// Only the four tab ids are handled; any other view leaves every tab in its reset look.
		switch (mLayout.getId()) {
		case R.id.re_tab1:
			tvtab1.setTextColor(getResources().getColor(R.color.login_blue));
			imtab1.setBackgroundResource(R.drawable.homepage_icon2);
			break;
		case R.id.re_tab2:
			tvtab2.setTextColor(getResources().getColor(R.color.login_blue));
			imtab2.setBackgroundResource(R.drawable.search_icon2);
			break;
		case R.id.re_tab3:
			tvtab3.setTextColor(getResources().getColor(R.color.login_blue));
			imtab3.setBackgroundResource(R.drawable.my_store_icon2);
			break;
		case R.id.re_tab4:
			tvtab4.setTextColor(getResources().getColor(R.color.login_blue));
			imtab4.setBackgroundResource(R.drawable.my_icon2);
			break;
		}
	}

	// 监听返回--是否退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; every other key goes to the superclass.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the key. It stays true except after a history step on the 发现
		// tab, where false lets the event propagate further.
		boolean handled = true;
		if (title_menu.equals("我的")) {
			// When isback is false (a payment or underwriting page is showing), back posts BACK,
			// which reloads the 我的 root page.
			if (isback) {
				if (wodeWeb.canGoBack()) {
					if (strdatas.equals("订单列表")) {
						discover("person/detailInfo", "我的");
						wodeWeb.clearHistory();
						strdatas = "";
					} else if (strdatas.equals("车辆信息")) {
						discover("insure/new/order-list", "我的");
						wodeWeb.clearHistory();
					} else if (strdatas.equals("我的")) {
						wodeWeb.clearHistory();
						// Double-press exit. For example, with exitTime at 0, a press at time
						// 10000 shows the toast and stores 10000; a press at 11500 finds a gap of
						// 1500, which is not over 2000, so the process is killed.
						if (System.currentTimeMillis() - exitTime > 2000) {
							Toast.makeText(getApplicationContext(),
									"再按一次退出程序", Toast.LENGTH_SHORT).show();
							exitTime = System.currentTimeMillis();
						} else {
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					} else {
						wodeWeb.backHistory();
					}
				} else {

					if (System.currentTimeMillis() - exitTime > 2000) {
						Toast.makeText(getApplicationContext(), "再按一次退出程序",
								Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
					} else {
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				}
			} else {
				// Sends the same reload that a payment result triggers.
				mHandler.sendEmptyMessage(BACK);
			}
		} else if (title_menu.equals("展业")) {
			if (zhanyeWeb.canGoBack()) {
				zhanyeWeb.backHistory();
			} else {
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		} else if (title_menu.equals("发现")) {
			if (faxianWeb.canGoBack()) {
				faxianWeb.backHistory();
				handled = false;
			} else {
				if (System.currentTimeMillis() - exitTime > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		} else {
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
		return handled;

	}

	@Override
	public Object onMessage(String id, Object data) {
		// A null payload skips all handling here, but the message still reaches the superclass
		// below.
		if (data != null) {
			final String strData = data.toString();
			L.e(strData);
			if ("onPageFinished".equals(id)) {

			} else if (id.equals("title")) {
				// View updates are posted to the UI thread because onMessage may be called from
				// another thread.
				runOnUiThread(new Runnable() {
					public void run() {

						// Titles may end with "&N". The text before the first "&" is shown and N
						// goes to inbank. For example, "A&3" shows "A" and sets inbank to 3. &1 is
						// tested first, so a string holding both &1 and &3 counts as 1.
						if (strData.contains("&1")) {
							String titlestr = strData.substring(0,
									strData.indexOf("&"));
							title_tv.setText(titlestr);
							inbank = 1;
						} else if (strData.contains("&3")) {
							String titlestr = strData.substring(0,
									strData.indexOf("&"));
							title_tv.setText(titlestr);
							inbank = 3;
						} else if (strData.contains("&0")
								|| strData.contains("&4")) {
							String titlestr = strData.substring(0,
									strData.indexOf("&"));
							title_tv.setText(titlestr);
							inbank = 0;
						} else {
							title_tv.setText(strData);
						}
						if (title_menu.equals("富德平台")) {
							mCity.setVisibility(View.VISIBLE);
							home_tv.setVisibility(View.VISIBLE);
						} else {
							home_tv.setVisibility(View.GONE);
							mCity.setVisibility(View.GONE);
						}

						strdatas = strData;
						// A 支付 title is a substring match, while the 核保 titles must match exactly;
						// both disable normal back handling.
						if (strData.contains("支付")) {
							isback = false;
							mCity.setVisibility(View.GONE);
						} else if (strData.equals("核保结果")
								|| strData.equals("核保失败")) {
							isback = false;
						} else {
							// A top-level tab title clears wodeWeb history, hides the back button
							// and shows the menu.
							if (strData.equals("我的") || strData.equals("展业")
									|| strData.equals("发现")) {
								wodeWeb.clearHistory();
								backBtn.setVisibility(View.GONE);
								menu_linear.setVisibility(View.VISIBLE);
								mCity.setVisibility(View.VISIBLE);
							} else {
								backBtn.setVisibility(View.VISIBLE);
								menu_linear.setVisibility(View.GONE);
								mCity.setVisibility(View.VISIBLE);
							}
						}
					}
				});

			} else if (id.equals("getShareInfo")) {
				runOnUiThread(new Runnable() {
					public void run() {
						ShareUtils.share(HomeActivity.this, strData);
					}
				});

			}
		}
		// Every message, handled or not, is passed on to the superclass.
		return super.onMessage(id, data);
	}

	public class WXpagCallBack extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra is read only when title_alipay is 我的, thanks to the short-circuit; in that
			// case it must be present, or equals fails.
			String payResult = intent.getStringExtra("payresult");
			if (AppConfigs.title_alipay.equals("我的")
					&& (payResult.equals("payok") || payResult.equals("alipay"))) {
				mHandler.sendEmptyMessage(BACK);
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Returns the 我的 tab to its root page, drops its history so back cannot reach the payment
	 * pages, and turns normal back handling on again.
	 */
	private void bankLoadUrl() { // 支付宝或微信支付成功后返回我的界面
		discover("person/detailInfo", "我的");
		wodeWeb.clearHistory();
		isback = true;

	}

	private static final int BACK = 11;
	/** 收到BACK消息时重新加载我的页面 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACK:
				bankLoadUrl();
				break;
			}
		};
	};

	/**
	 * 加载url
	 * 
	 * @param apendUrl
	 * @param tag
	 */
	private void discover(String apendUrl, String tag) {

		if (tag.equals("发现")) {
			// 发现
			boolean isFlag = (Boolean) ShPUtil.getParam(this,
					"versionPage", false);
			if (isFlag) {
				addloadUrl("file:///" + getFilesDir() + "/app/index.html#/" + apendUrl);
			} else {
				addloadUrl("file:///android_asset/app/index.html#/" + apendUrl);
			}
		} else if (tag.equals("展业")) {// 展业
			boolean isFlag = (Boolean) ShPUtil.getParam(this,
					"versionPage", false);
			if (isFlag) {
				loadInfoUrl("file:///" + getFilesDir() + "/app/index.html#/" + apendUrl);
			} else {
				loadInfoUrl("file:///android_asset/app/index.html#/" + apendUrl);
			}
		} else {
			// 我的
			boolean isFlag = (Boolean) ShPUtil.getParam(this,
					"versionPage", false);
			if (isFlag) {
				loadUrl("file:///" + getFilesDir() + "/app/index.html#/" + apendUrl);
			} else {
				loadUrl("file:///android_asset/app/index.html#/" + apendUrl);
			}
		}
	}

	/**
	 * One listener class serves the back button, the city label and all four tabs, dispatching on
	 * the view id.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_back:
				if (title_menu.equals("我的")) {
					if (isback) {
						if (wodeWeb.canGoBack()) {
							if (strdatas.equals("订单列表")) {
								discover("person/detailInfo", "我的");
								wodeWeb.clearHistory();
								strdatas = "";
							} else if (strdatas.equals("车辆信息")) {
								discover("insure/new/order-list", "我的");
								wodeWeb.clearHistory();
							} else {
								// inbank only ever holds 0, 1 or 3 here, so this posts BACK and
								// reloads the 我的 root page.
								if (inbank == 1 || inbank == 0 || inbank == 3) {
									mHandler.sendEmptyMessage(BACK);
								} else {
									wodeWeb.backHistory();
								}
							}
						} else {
							// With no history left, back on 我的 reloads its root page rather than
							// exiting.
							discover("person/detailInfo", "我的");
							wodeWeb.clearHistory();
						}
					} else {
						mHandler.sendEmptyMessage(BACK);
					}
				} else if (title_menu.equals("展业")) {
					// On 展业 and 发现 the button only steps back when there is history, and otherwise
					// does nothing.
					if (zhanyeWeb.canGoBack()) {
						zhanyeWeb.backHistory();
					}
				} else if (title_menu.equals("发现")) {
					if (faxianWeb.canGoBack()) {
						faxianWeb.backHistory();
					}
				} 
				break;
			case R.id.mCity:
				// On the home tab the city label is inert; on the other tabs it opens a popup that
				// gets both web views and the current tab name.
				if (!title_menu.equals("富德平台")) {
					QrwPopWindow qrwPopWindow = new QrwPopWindow(
							HomeActivity.this, wodeWeb, zhanyeWeb, title_menu);
					qrwPopWindow.showPopupWindow(HomeActivity.this, mCity);

				}
				break;
			// Each tab maps to a fixed title string, which showFragment uses to choose both its
			// branches.
			case R.id.re_tab1:
				showFragment(tab1, "富德");
				break;
			case R.id.re_tab2:
				showFragment(tab2, "发现");

				break;
			case R.id.re_tab3:
				showFragment(tab3, "展业");

				break;
			case R.id.re_tab4:
				showFragment(tab4, "我的");

				break;

			}

		}
	}

}
