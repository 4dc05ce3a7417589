/*
 * Lets the user enter a new password twice, checks it, and sends one of two signed JSON requests
 * to the same trading endpoint, picked by the "action" intent extra. With action 0 or no extra,
 * getPwd sends modifyPassword along with the mobile number and verification code from the intent.
 * Any other value shows the phone row and sends appLoginSavePassword through resetLoginPwd. The
 * matching TextHttpResponseHandler field parses the reply and posts its UI work through the shared
 * handler. CheckParam must run before either request, because it is the only place newPwd is set.
 */
package com.cn.lanlelin.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.util.Des;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.app.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码
 */
public class ResetPwdActivity extends SuperBaseActivity implements
		View.OnClickListener {

	private Button mbtn_change;

	/** 新 密码 **/
	private EditText new_pwd;
	/** 再次新 密码 **/
	private EditText again_pwd;
	/**
	 * Copied from the "action" extra in onCreate; 0 selects getPwd and any other value selects
	 * resetLoginPwd.
	 */
	private int actionCode;
	/**
	 * Written only by CheckParam; read by both request builders and, after a successful save, by
	 * saveLoginPwdResponseHandler, so it holds the value checked on the last click.
	 */
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd_new);
		setTitle(null, "设置密码");
		setTitleBack(null);
		// 初始化事件监听器
		mbtn_change = (Button) findViewById(R.id.btn_reset);
		mbtn_change.setOnClickListener(this);
		new_pwd = (EditText) findViewById(R.id.newPwd1);
		again_pwd = (EditText) findViewById(R.id.newPwd2);
		View llPhone = findViewById(R.id.llPhone);
		EditText etPhone = (EditText) findViewById(R.id.etPhone);
		View view_01 = findViewById(R.id.view_01);

		// The default 0 means that a caller who sends no "action" extra gets the modify-password
		// path with the phone row hidden.
		actionCode = getIntent().getIntExtra("action", 0);
		if (actionCode != 0) {
			llPhone.setVisibility(View.VISIBLE);
			view_01.setVisibility(View.VISIBLE);
		}
		// The phone field is filled even when its row stays hidden on the action 0 path.
		etPhone.setText(getIntent().getStringExtra("mobile"));
	}

	@Override
	public void onClick(View v) {
		// When CheckParam fails it has already shown a toast, so no request is sent and newPwd
		// keeps the rejected text.
		if (CheckParam()) {
			if (actionCode == 0) {
				getPwd();
			} else {
				resetLoginPwd();
			}
		}
	}

	/**
	 * 重置登录密码
	 */
	private void resetLoginPwd() {
		// The envelope holds isEncrypt, channelType, requestService and requestObject; here mobile
		// and password are put as read, while getPwd passes them through Des.encrypt.
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("isEncrypt", "1");
			jsonobj.put("channelType", "3");// 渠道类型
			jsonobj.put("requestService", "appLoginSavePassword");
			JSONObject requestobj = new JSONObject();
			requestobj.put("mobile", getIntent().getStringExtra("mobile"));
			requestobj.put("password", newPwd);
			jsonobj.put("requestObject", requestobj);
			MD5 md5 = new MD5();
			// The sign is computed over jsonobj.toString() after every put, and the same string is
			// sent as requestMessage below; any put added after this line would make the body
			// differ from what was signed. An exception here is only printed and the request is
			// still sent.
			sign = md5.getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The progress dialog is shown before posting; every callback of the handler dismisses it.
		showLoadProgressDilog();
		L.e("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign="
				+ sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		// The reply is handled by saveLoginPwdResponseHandler.
		RenratoApi.post("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign="
				+ sign, params, saveLoginPwdResponseHandler);
	}

	/**
	 * 检查输入的密码
	 * 
	 * @return 两次输入一致且格式正确时返回 true
	 */
	private boolean CheckParam() {
		// 新密码
		newPwd = new_pwd.getText() == null ? "" : new_pwd.getText().toString();
		// 再次新密码
		String againPwd = again_pwd.getText() == null ? "" : again_pwd
				.getText().toString();
		// matches() checks the whole string, so the password must be 6 to 20 ASCII letters or
		// digits: "abc123" passes, "abc12" fails at five characters, and "abc_123" fails on the
		// underscore.
		if (!newPwd.matches("^([a-z]|[A-Z]|[0-9]){6,20}$")) {
			showToast("新密码为6~20位数字或字母组合", 2000);
			return false;
		}
		// This runs only after the format check passes, so when both checks fail only the format
		// toast appears.
		if (!(againPwd.equals(newPwd))) {
			showToast("两次密码输入不一致，请重新输入", 3000);
			return false;
		}
		return true;
	}

	/**
	 * 修改密码
	 */
	private void getPwd() {
		// Builds the same envelope as resetLoginPwd, but requestObject nests a validateObject that
		// carries operateType "5", the mobile number both as read and through Des.encrypt, and the
		// "code" extra as verificationCode.
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("isEncrypt", "1");
			jsonobj.put("channelType", "3");// 渠道类型
			jsonobj.put("requestService", "modifyPassword");
			JSONObject requestobj = new JSONObject();
			requestobj.put("mobile",
					Des.encrypt(getIntent().getStringExtra("mobile")));// 注册手机号码
			requestobj.put("newpassword", Des.encrypt(newPwd));// 用户登录密码
			JSONObject validateObject = new JSONObject();
			validateObject.put("operateType", "5");// 操作类型
			validateObject.put("operateCode", getIntent()
					.getStringExtra("mobile"));// 手机号
			validateObject.put("mobile",
					Des.encrypt(getIntent().getStringExtra("mobile")));// 注册手机号码
			validateObject.put("verificationCode", getIntent()
					.getStringExtra("code"));// 验证码
			requestobj.put("validateObject", validateObject);
			jsonobj.put("requestObject", requestobj);
			MD5 md5 = new MD5();
			sign = md5.getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		showLoadProgressDilog();
		L.e("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign="
				+ sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		// The reply is handled by uploadResponseHandler.
		RenratoApi.post("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign="
				+ sign, params, uploadResponseHandler);
	}

	/** 在主线程上 处理 ui 线程 **/
	private Handler handler = new Handler() {

		// Any message shows the network toast; the response handlers send message 0 when the reply
		// body is not valid JSON or lacks responseObject.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showToast("网络可能出现问题了,请稍后再来！");
		}

	};
	/** 修改密码 回调 **/
	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
		// There are two levels of resultCode. An outer "0" leads to the inner
		// responseObject.resultCode, and an inner "0" finishes the activity. An inner non-zero
		// code shows the server's resultMessage. An outer non-zero code shows a fixed failure
		// toast. A body with no outer resultCode key only dismisses the dialog. For example,
		// {"resultCode":"0","responseObject":{"resultCode":"1","resultMessage":"x"}} shows "x".
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			dismissProgressDialog();
			// A null or empty body is reported the same way as a network failure.
			if (responseString != null && !responseString.equals("")) {
				L.e(responseString);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(responseString);
					if (jsonobj.has("resultCode")) {
						if (jsonobj.getString("resultCode").equals("0")) {
							final JSONObject respose = jsonobj
									.getJSONObject("responseObject");
							// The handler was built with no Looper argument during construction of
							// the activity, so this Runnable runs on that thread's looper.
							handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										if (respose.getString("resultCode")
												.equals("0")) {
											// No result is set here, so the caller receives the
											// default RESULT_CANCELED.
											finish();
										} else {
											showToast(respose
													.getString("resultMessage"));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									showToast("获取失败");
								}
							});

						}
					}
				} catch (JSONException e) {
					// This catches JSON parse errors and also a missing responseObject, since
					// getJSONObject throws when the key is absent.
					handler.sendEmptyMessage(0);
				}

			} else {
				showToast("网络可能出现问题了,请稍后再来！");
			}

		}

		// With AsyncHttpClient this is called for non-2xx statuses as well as for transport
		// errors.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissProgressDialog();
			showToast("网络可能出现问题了,请稍后再来！");
		}
	};
	/** 保存登录密码 回调 **/
	private TextHttpResponseHandler saveLoginPwdResponseHandler = new TextHttpResponseHandler() {
		// Follows the same two-level resultCode handling as uploadResponseHandler; the difference
		// is what happens on full success.
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			dismissProgressDialog();
			if (responseString != null && !responseString.equals("")) {
				L.e(responseString);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(responseString);
					if (jsonobj.has("resultCode")) {
						if (jsonobj.getString("resultCode").equals("0")) {
							final JSONObject respose = jsonobj
									.getJSONObject("responseObject");
							handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										if (respose.getString("resultCode")
												.equals("0")) {
											// Stores newPwd, the value that CheckParam last set,
											// so later logins read the new password from
											// preferences.
											mPreferencesManager
													.setUserPwd(newPwd);
											// 登录页面 返回登录
											setResult(RESULT_OK);
											// RESULT_OK is set just before this, so the activity
											// that launched this one can tell that the save
											// succeeded.
											finish();
										} else {
											showToast(respose
													.getString("resultMessage"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									dismissProgressDialog();
									showToast("获取失败");
								}
							});

						}
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
				}

			} else {
				showToast("网络可能出现问题了,请稍后再来！");
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissProgressDialog();
			showToast("网络可能出现问题了,请稍后再来！");
		}
	};

}
