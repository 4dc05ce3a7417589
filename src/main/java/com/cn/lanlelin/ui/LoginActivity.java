/*
 * Native login screen that checks a phone number and password, posts a signed JSON login request
 * and acts on the reply. Clicks on the find-password and register links open those screens, and
 * the login button calls login(). login() builds the request, signs its JSON text with a keyed MD5
 * digest and posts it to uploadResponseHandler. The handler stores and parses the reply into
 * respose, then opens the home screen or the set-password screen, or shows the failure. respose
 * and passWordText are fields written during login and the reply, and read later by volidatePage,
 * isOldNewPage and goRegest.
 */
package com.cn.lanlelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.javabean.Respose;
import com.cn.lanlelin.javabean.User;
import com.cn.lanlelin.util.CommonUtils;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.cn.lanlelin.util.ShPUtil;
import com.cn.lanlelin.view.ContainsEmojiEditText;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.app.R;

import java.security.MessageDigest;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends SuperBaseActivity implements View.OnClickListener {
	private EditText username;
	private ContainsEmojiEditText password;
	private TextView findpwd;
	private TextView mregister;
	private Button mbtn_login;
	/**
	 * Request code for the set-password screen, which is opened when loginFlag is "1".
	 */
	public static final int REQUEST_LOGIN_RESET_PASSWD = 1001;
	/**
	 * Last parsed login reply, set in onSuccess and read by volidatePage, isOldNewPage and
	 * goRegest.
	 */
	private Respose respose;
	private User u;
	private String userNameText;
	/**
	 * Captured by login(); volidatePage saves this password once login succeeds.
	 */
	private String passWordText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		
		findview();
	}

	private void findview(){
		titleBar.setVisibility(View.GONE);
		username = (EditText) findViewById(R.id.et_username);
		password = (ContainsEmojiEditText) findViewById(R.id.et_user_password);
		findpwd = (TextView) findViewById(R.id.find_pwd);
		mregister = (TextView) findViewById(R.id.btn_register);
		mbtn_login = (Button) findViewById(R.id.btn_login);
		
		findpwd.setOnClickListener(this);
		mregister.setOnClickListener(this);
		mbtn_login.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.find_pwd:
			intent.setClass(LoginActivity.this, GetBackPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_register:
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			login();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks run in order and only the first failing one shows a toast; the password must be 6 to
	 * 20 characters other than line breaks, so "abc12" fails and "abc123" passes.
	 */
	private void login() {
		// A null Editable is treated as an empty string, so the checks below never see null.
		userNameText = username.getText()==null ? "" : username.getText()
						.toString();
		passWordText = password.getText()==null?"" : password.getText()
						.toString();
		// 判断用户输入的账号和密码
		if (!CommonUtils.isMobileNO(userNameText)) {
			showToast("请输入正确手机号");
		} else if (TextUtils.isEmpty(userNameText)) {
			showToast("用户名格式不正确！", 2000);
		} else if (!passWordText.matches("^.{6,20}$")) {
			showToast("密码格式不正确！", 2000);
		} else {
			showLoadProgressDilog();
			JSONObject jsonobj = new JSONObject();
			String sign = null;
			try {
				// These outer envelope fields wrap requestObject, which carries the credentials
				// and loginType.
				jsonobj.put("isEncrypt", "1");
				jsonobj.put("channelType", "3");
				jsonobj.put("requestService", "appLogin");
				JSONObject requestobj = new JSONObject();
				requestobj.put("name", username.getText().toString());
				requestobj.put("password", password.getText().toString());
				requestobj.put("loginType", "2");
				jsonobj.put("requestObject", requestobj);
				// The digest covers the exact JSON text later sent as requestMessage, so changing
				// jsonobj after this line would make the sent body differ from the signed one.
				sign = new MD5().getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// the request body carries the password, so only the URL is logged
			L.e("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign="
							+ sign);
			RequestParams params = new RequestParams();
			// The whole envelope is sent as one form field, while the signature travels in the URL
			// query.
			params.put("requestMessage", jsonobj.toString());
			RenratoApi.post("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign="
					+ sign, params,
					uploadResponseHandler);
		}
	}
	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// The raw reply is saved under "userinfo" before parsing, so a reply that fails to
			// parse is still stored.
			if (responseString != null && !responseString.equals("")) {
				ShPUtil.setParam(LoginActivity.this, "userinfo", responseString);
				try {
					respose = gson.fromJson(responseString, Respose.class);
				} catch (JsonSyntaxException e) {
					dismissProgressDialog();
					showToast("网络可能出现问题了,请稍后再来！");
					return;
				}
				// Outer resultCode "0" means the request was processed; the inner
				// responseObject.resultCode "0" means the login itself succeeded, and any other
				// inner code goes to goRegest.
				if ("0".equals(respose.resultCode)) {
					if (respose.responseObject.resultCode.equals("0")) { // 登陆成功
						// loginFlag "0" continues to the home screen; "1" opens the set-password
						// screen with authInfoDTO for a result.
						if ("0".equals(respose.responseObject.loginFlag)) {
							volidatePage();
						} else if ("1".equals(respose.responseObject.loginFlag)) {
							Intent intent = new Intent(LoginActivity.this, LoginSetPasswordActivity.class);
							intent.putExtra("authInfoDTO", respose.responseObject.authInfoDTO);
							startActivityForResult(intent, REQUEST_LOGIN_RESET_PASSWD);
						} else if ("2".equals(respose.responseObject.loginFlag)) {
							
						} else if ("3".equals(respose.responseObject.loginFlag)) {
							
						} else if ("4".equals(respose.responseObject.loginFlag)) {
							
						} else if ("5".equals(respose.responseObject.loginFlag)) {
							
						}
						dismissProgressDialog();
					} else {
						dismissProgressDialog();
						goRegest();
					}
				} else { // 登陆失败
					// On outer failure, the server's resultMessage is shown as-is.
					showToast(respose.resultMessage);
					dismissProgressDialog();
					return;
				}
			} else {
				dismissProgressDialog();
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

	/**
	 * Stores the password typed for this login, then builds and saves the user from respose.
	 */
	private void volidatePage(){
		mPreferencesManager.setUserPwd(passWordText);
		Intent mIn = new Intent();
		isOldNewPage(mIn);
	}
	private void isOldNewPage(Intent intent) {
		// Copies ids, name, mobile and city from the reply's userInfo into a fresh User.
		u = new User();
		u.setCustomId(respose.responseObject.userInfo.customerId);
		u.setUserId(respose.responseObject.userInfo.oldId);
		u.setUserName(respose.responseObject.userInfo.name);
		u.setMobile(respose.responseObject.userInfo.mobile);
		u.setMcity(respose.responseObject.userInfo.cityName);
		try {
			// All stored User rows are deleted before saving, so users from earlier logins are
			// removed; a database error is only printed and the home screen still opens.
			mDbUtil.deleteAll(User.class);
			mDbUtil.saveBindingId(u);
		} catch (DbException e) {
			e.printStackTrace();
		}
		intent.setClass(LoginActivity.this, HomeActivity.class);
		startActivity(intent);
		// Finishing stops Back from returning to the login screen.
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Used as the confirm action of the dialog shown by goRegest, opening registration.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
		}
	};

	private void goRegest() {
		// Code "010021" shows a confirm dialog whose action opens registration; other failures
		// show a toast, and a message containing "密码不正确" also clears the password field.
		if (respose.responseObject.resultCode.equals("010021")) {
			getConfirmDialog(LoginActivity.this, null,
					respose.responseObject.resultMessage, listener, null)
					.show();
		} else {
			if(respose.responseObject.resultMessage.contains("密码不正确")){
				password.setText("");
			}
			showToast(respose.responseObject.resultMessage);
		}
	}

	/**
	 * 生成MD5
	 * 
	 * @param str
	 * @return
	 */
	public static final String MD5(String str) {
		// Hashes str's bytes in the platform default charset and returns 32 uppercase hex
		// characters, two per digest byte; returns null if hashing throws.
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = str.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char[] resultArr = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int, so masking keeps only the high nibble: 0xA5
				// becomes 0xFFFFFFA5 >>> 4, and & 0xf gives 0xA, so 'A' is written, then 0x5 gives
				// '5'.
				resultArr[k++] = hexDigits[byte0 >>> 4 & 0xf];
				resultArr[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(resultArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
