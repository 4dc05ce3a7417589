/*
 * Step one of password recovery. The user enters a mobile number, requests an SMS code, then
 * enters that code. Next checks the number's and code's formats and passes both to
 * ResetPwdActivity; the code itself is not checked against the server here. getCode posts a signed
 * "sendValidateCode" request. On success the send button runs a 60-second countdown driven by
 * loopPlay on handler. Failures reach handler as message 2 or 6, and onDestroy removes any pending
 * countdown tick.
 */
package com.cn.lanlelin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.util.CommonUtils;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.app.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class GetBackPwdActivity extends SuperBaseActivity implements View.OnClickListener {

	// 验证码输入框
	private EditText qCodeBText, phoneText;
	private Button btn_next;
	// 验证码按钮
	private Button mBtn_res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_new);
		findview();
	}

	private void findview() {
		setTitle(null, "找回密码");
		setTitleBack(null);
		mBtn_res = (Button) findViewById(R.id.qCodeBt);
		qCodeBText = (EditText) findViewById(R.id.qCode);
		phoneText = (EditText) findViewById(R.id.phonetext);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		mBtn_res.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The number is read once per click. The code button checks for emptiness first to give
		// its own toast; next only runs checkMobile.
		String phone = phoneText.getText().toString();
		switch (v.getId()) {
			case R.id.qCodeBt:
				if (phone.equals("")) {
					showToast("请输入手机号！", 2000);
				} else {
					if (checkMobile()) {
						getCode();
					} else {
						showToast("请输入正确的手机号！", 2000);
					}
				}
				break;

			case R.id.btn_next:
				String mobile = phone;
				if (checkMobile()) {
					String code = qCodeBText.getText().toString();
					if (!TextUtils.isEmpty(code)
							&& code.matches("^\\d{4,6}$")) {
						Intent intent = new Intent(GetBackPwdActivity.this,
								ResetPwdActivity.class);
						intent.putExtra("code", code);
						intent.putExtra("mobile", mobile);
						startActivity(intent);
						finish();

					} else {
						showToast("验证码格式不正确");
					}
				} else {

					showToast("手机号码格式不正确！", 2000);
				}
				break;
			default:
				break;
		}

	}

	// 验证手机号码
	protected boolean checkMobile() {
		return CommonUtils.isMobileNO(phoneText.getText().toString());
	}

	// 获取验证码
	private void getCode() {
		// The envelope text is signed with a keyed MD5 digest and then sent unchanged as
		// requestMessage, so the two must match.
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "sendValidateCode");
			JSONObject requestobj = new JSONObject();
			requestobj.put("operateType", "5");// 操作类型
			requestobj.put("operateCode", phoneText.getText().toString());// 需要操作的内容（例如操作类型是用户注册那就填写手机号码）
			requestobj.put("mobile", phoneText.getText().toString());// 手机号码
			jsonobj.put("requestObject", requestobj);
			sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		showLoadProgressDilog();
		L.e(jsonobj.toString() + "https://online.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		RenratoApi.post("https://online.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign, params, this.uploadResponseHandler);

	}

	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			dismissProgressDialog();
			if (responseString != null && !responseString.equals("")) {

				L.e(responseString);
				try {
					JSONObject jsonobj = new JSONObject(responseString);
					// A reply without a top-level resultCode only dismisses the dialog and shows
					// nothing.
					if (jsonobj.has("resultCode")) {
						if (jsonobj.getString("resultCode").equals("0")) {
							JSONObject respose = jsonobj.getJSONObject("responseObject");
							if (!respose.getString("resultCode").equals("0")) {
								// Stored before sending message 6, because handler reads emsg to
								// build the toast.
								emsg = respose.getString("resultMessage");
								handler.sendEmptyMessage(6);
							} else {
								lasttime = System.currentTimeMillis();
								// Resets the counter and starts the countdown at once instead of
								// after a delay.
								times = Total;
								handler.post(loopPlay);

							}
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
				}
			} else {
				showToast("网络可能出现问题了,请稍后再来！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			dismissProgressDialog();
			showToast("网络可能出现问题了,请稍后再来！");
		}

	};
	private int times;
	private String emsg = "";

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					showToast("登录成功");
					break;
				case 2:
					showToast("获取失败");
					break;
				case 6:
					showToast(emsg);
					break;

				default:
					break;
			}

		}

	};

	private static final int Total = 60;
	private long curentTime = 0, lasttime = 0;
	/**
	 * Decrements before showing, so from 60 the first label is "59秒". Each tick reposts itself
	 * after 1 s and keeps the button unclickable, down to "0秒". The next tick takes times to -1,
	 * restores the label, colour and clickability, and resets times to Total.
	 */
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {
			times--;
			if (times >= 0) {
				mBtn_res.setText(times + "秒");
				handler.postDelayed(loopPlay, 1000);
				// 当验证码开始获取时，设置按钮状态为不可点击
				mBtn_res.setClickable(false);
			} else {
				// 设置按钮状态为可点击，背景颜色可点击状态
				mBtn_res.setText("发送验证码");
				mBtn_res.setBackgroundColor(Color.parseColor("#ececec"));
				mBtn_res.setClickable(true);
				times = Total;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the pending tick so loopPlay does not keep reposting itself or touch the button
		// after the activity is destroyed.
		handler.removeCallbacks(loopPlay);
		super.onDestroy();
	}
}
