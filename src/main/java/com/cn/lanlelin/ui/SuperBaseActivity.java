/*
 * Base activity that, in onCreate, removes the window title, locks the screen to portrait, makes
 * the system bars translucent, and registers itself in the static activityList, which exitApp uses
 * and onDestroy cleans up. It also takes the shared Gson, DbUtils, preferences and toast helpers,
 * and warns when there is no network. Every setContentView call is routed through one override
 * that puts the layout below a shared title bar whose buttons start hidden. Subclasses therefore
 * call setTitle, setTitleBack and the button setters only after setContentView. The class also
 * offers a progress dialog, toasts, a memory-then-file-then-network bitmap lookup, and reads of
 * the first User row.
 */
package com.cn.lanlelin.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanlelin.bitmap.cach.ImageFileCache;
import com.cn.lanlelin.bitmap.cach.ImageGetFromHttp;
import com.cn.lanlelin.bitmap.cach.ImageMemoryCache;
import com.cn.lanlelin.dialog.ConfirmDialog;
import com.cn.lanlelin.dialog.CustomProgressDialog;
import com.cn.lanlelin.javabean.User;
import com.cn.lanlelin.util.GsonUtil;
import com.cn.lanlelin.util.NetWorkUtils;
import com.cn.lanlelin.util.ToastCommom;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.renrato.app.R;
import com.renrato.app.application.RenraToApplication;
import com.renrato.app.config.SystemBarTintManager;
import com.renrato.app.util.PreferencesManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * activity基类
 */
public class SuperBaseActivity extends FragmentActivity {
	public DbUtils mDbUtil;
	public RenraToApplication mApplication;
	public PreferencesManagerUtil mPreferencesManager;
	public Gson gson;

	/**
	 * 用于activity 管理
	 */
	public static List<SuperBaseActivity> activityList = new ArrayList<SuperBaseActivity>();

	/**
	 * Created by isnetwork during onCreate, set to null by dismissProgressDialog, and created
	 * again on demand by showLoadProgressDilog.
	 */
	private CustomProgressDialog progressDialog;
	private long exitTime = 0;

	/**
	 * Used for the content view inside contentLayout, so it fills the area below the title bar.
	 */
	protected static final ViewGroup.LayoutParams PARENT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Used for the title bar, which keeps the full width and only the height of its content.
	 */
	protected static final ViewGroup.LayoutParams CONTENT_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	private RelativeLayout parentLayout;
	private RelativeLayout contentLayout;
	public View titleBar;
	public TextView btTitleRight;
	public ImageView btTitleLeft;

	private ToastCommom mToast;

	private SystemBarTintManager tintManager;

	// 右上角按钮通知
	public ImageView notification;
	private TextView tvTitle1;
	private TextView tvTitle2;
	public TextView point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes before
		// super.onCreate and before any setContentView of a subclass.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initWindow();
		super.onCreate(savedInstanceState);

		// Added here and removed in onDestroy; exitApp finishes every entry still in the list.
		activityList.add(this);
		gson = GsonUtil.getInstance();
		mDbUtil = ((RenraToApplication) getApplication()).mDbUtils;

		mApplication = (RenraToApplication) getApplication();
		mPreferencesManager = PreferencesManagerUtil.getInstance(this);
		mToast = ToastCommom.createToastConfig();
		// Besides the connectivity toast, isnetwork creates the progress dialog up front.
		isnetwork();// 检查网络是否可用
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initWindow() {
		// The check is strictly greater than KITKAT: API 19 itself gets no translucent bars and
		// tintManager stays null, while API 21 gets both.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(
					R.color.login_blue));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

	@Override
	public Resources getResources() {
		// Every call resets the configuration to defaults, such as a font scale of 1.0, so text
		// does not follow the system font size. This also applies to the getColor call in
		// initWindow.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private ImageFileCache fileCache;
	private ImageMemoryCache memoryCache;

	/** 判断网络是否可用 **/
	private void isnetwork() {
		// A null check is needed here because isnetwork is called from onCreate before any dialog
		// exists.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.createDialog(SuperBaseActivity.this);
			progressDialog.setMessage("加载中,请耐心等候....");
		}
		if (!NetWorkUtils.isConnected(this)) {
			showToast("网络可能出现问题了,请稍后再来！");
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated with no parent, so the layout params applied to its root come
		// from PARENT_LAYOUT_PARAMS.
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		setContentView(view, PARENT_LAYOUT_PARAMS);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, PARENT_LAYOUT_PARAMS);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// parentLayout is reused across calls, and removeAllViews detaches the old title bar and
		// content so that the same titleBar can be added again.
		if (parentLayout == null) {
			parentLayout = new RelativeLayout(this);
		} else {
			parentLayout.removeAllViews();
		}
		parentLayout.setBackgroundColor(Color.WHITE);
		contentLayout = new RelativeLayout(this);
		contentLayout.addView(view, params);
		// The title bar is inflated once and given an id so that the BELOW rule can place the
		// content under it.
		if (titleBar == null) {
			titleBar = LayoutInflater.from(this).inflate(
					R.layout.title_bar_new, null);
			titleBar.setId(R.id.title_bar);
		}
		// 消息提醒图标设置
		notification = (ImageView) titleBar.findViewById(R.id.iv_right_icon);
		point = (TextView) titleBar.findViewById(R.id.tv_point);
		tvTitle1 = (TextView) titleBar.findViewById(R.id.text_title1);
		tvTitle2 = (TextView) titleBar.findViewById(R.id.text_title2);
		btTitleLeft = (ImageView) titleBar.findViewById(R.id.btn_title_left);
		btTitleRight = (TextView) titleBar.findViewById(R.id.btn_title_right);
		// Each setContentView call hides these views again, so any title button setup has to be
		// redone after it.
		btTitleLeft.setVisibility(View.GONE);
		btTitleRight.setVisibility(View.GONE);
		notification.setVisibility(View.GONE);
		point.setVisibility(View.GONE);

		parentLayout.addView(titleBar, CONTENT_LAYOUT_PARAMS);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, titleBar.getId());
		parentLayout.addView(contentLayout, lp);
		super.setContentView(parentLayout);
	}

	/**
	 * 设置标题
	 * 
	 * @param title1
	 * @param title2
	 */
	public void setTitle(String title1, String title2) {
		// A null title1 clears the first title, while title2 is passed to setText as given.
		if (tvTitle1 != null && title1 != null) {
			tvTitle1.setText(title1);
		} else if (tvTitle1 != null) {
			tvTitle1.setText("");
		}
		if (tvTitle2 != null) {
			tvTitle2.setText(title2);
		}
	}

	/**
	 * A backgroudRes of 0 or less keeps the current background, and a null listener keeps whatever
	 * listener was set before.
	 */
	public void setTitleLeftBtnParams(int backgroudRes,
			View.OnClickListener onClickListener) {
		if (btTitleLeft != null) {
			btTitleLeft.setVisibility(View.VISIBLE);
			if (backgroudRes > 0) {
				btTitleLeft.setBackgroundResource(backgroudRes);
			}
			if (onClickListener != null) {
				btTitleLeft.setOnClickListener(onClickListener);
			}
		}
	}

	public void setTitleBack() {
		setTitleBack(null);
	}

	/**
	 * btTitleLeft is used without a null check, so setContentView must have run first. A null
	 * listener installs a handler that just finishes the activity.
	 */
	public void setTitleBack(View.OnClickListener onClickListener) {
		btTitleLeft.setVisibility(View.VISIBLE);
		btTitleLeft.setBackgroundResource(R.drawable.bg_btn_back);
		if (onClickListener == null) {
			btTitleLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			btTitleLeft.setOnClickListener(onClickListener);
		}
	}

	// 设置左边返回按钮是否显示
	public void setTitleBack(int visiable) {
		// visiable takes a View visibility constant such as View.GONE.
		btTitleLeft.setVisibility(visiable);
	}

	/**
	 * Same rules as setTitleLeftBtnParams, applied to the right-hand text button.
	 */
	public void setTitleRightBtnParams(int backgroudRes,
			View.OnClickListener onClickListener) {
		if (btTitleRight != null) {
			btTitleRight.setVisibility(View.VISIBLE);
			if (backgroudRes > 0) {
				btTitleRight.setBackgroundResource(backgroudRes);
			}

			if (onClickListener != null) {
				btTitleRight.setOnClickListener(onClickListener);
			}
		}
	}

	public void setTitleRightBtnParamsText(String str) {
		if (btTitleRight != null) {
			btTitleRight.setVisibility(View.VISIBLE);
			btTitleRight.setText(str);
		}
	}

	/**
	 * Looks first in the memory cache, then in the file cache, then downloads on the calling
	 * thread. A file hit is copied into memory, and a download is written to both caches. It
	 * returns null when all three fail. Both cache objects are created again on every call.
	 */
	public Bitmap getBitmap(String url) {

		// 实例化内存类，给予上下文环境
		memoryCache = new ImageMemoryCache(this);

		// 实例化缓存文件类
		fileCache = new ImageFileCache();

		Bitmap bitmap = null;
		// 判断内存中是否存在图片
		bitmap = memoryCache.getBitmapFromCache(url);

		if (bitmap == null) {

			// 判断文件中是否存在图片
			bitmap = fileCache.getImage(url);
			if (bitmap == null) {

				// 判断网络是否加载图片
				bitmap = ImageGetFromHttp.downloadBitmap(url);
				if (bitmap != null) {

					// 加载图片之后存储到文件
					fileCache.saveBitmap(bitmap, url);

					// 加载图片之后存储到内存
					memoryCache.addBitmapToCache(url, bitmap);
				}

			} else {

				// 文件中读取出图片需要再次写到内存中
				memoryCache.addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * activity 退出
	 * 
	 */
	public void exitApp() {
		// Finishes every registered activity and then ends the process, so the onDestroy callbacks
		// that would empty the list may never run.
		for (SuperBaseActivity activity : activityList) {
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Because dismissProgressDialog sets the field to null, the dialog is created again here when
	 * needed; any exception from show is only printed.
	 */
	public void showLoadProgressDilog() {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(this);
				progressDialog.setMessage("加载中,请耐心等候....");
			}
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The field is set to null after dismissing, so a second call does nothing.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 创建确认对话框，未传取消监听时使用单按钮样式
	 */
	public static AlertDialog getConfirmDialog(Context context, String title,
			String message, final View.OnClickListener onOkClickListener,
			final View.OnClickListener onCancleClickListener) {
		// A null cancel listener selects the ConfirmDialog constructor with the extra true
		// argument, which gives the single-button style.
		if (onCancleClickListener == null) {
			return new ConfirmDialog(context, title, message,
					onOkClickListener, onCancleClickListener, true);
		}
		return new ConfirmDialog(context, title, message, onOkClickListener,
				onCancleClickListener);

	}

	/**
	 * 关闭虚拟键盘
	 */
	public void closeKeyBoard() {
		// 关闭虚拟键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method reports itself active, using the decor
		// view's window token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * toast 显示
	 * 
	 * @param text
	 * @param duration
	 */
	public void showToast(String text, int duration) {
		mToast.ToastShow(this, text);
	}

	public void showToast(String text) {
		mToast.ToastShow(this, text);
	}

	/** 获取UserId **/
	public String getUserId_2() {
		// Reads the first User row; it returns an empty string when there is no row or the query
		// throws DbException.
		User user = null;
		try {
			user = mDbUtil.findFirst(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user == null ? "" : user.getUserId();
	}

	/** 获取客户号 **/
	public String getCustomId() {
		User user = null;
		try {
			user = mDbUtil.findFirst(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user == null ? "" : user.getCustomId();
	}

	/**
	 * 获取用户，不存在时返回新建的用户
	 */
	public User getUser_2() {
		// Never returns null: a missing row or a DB error yields a new, unsaved User.
		User user = null;
		try {
			user = mDbUtil.findFirst(User.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (user == null) {
			user = new User();
		}
		return user;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Removed from activityList before super.onDestroy, so exitApp does not finish an activity
		// that is already destroyed.
		activityList.remove(this);
		super.onDestroy();
	}

}
