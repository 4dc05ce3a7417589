/*
 * A profile-completion form. setData pre-fills the fields from a serialized UserInfo extra and
 * keeps the "mobile" extra. Tapping the city row opens CityActivity for a result, and
 * onActivityResult unpacks the returned JSON into the shown city name, cityCode and parentCode. A
 * submit click runs Checkparam, then completeUserinfo posts a signed "appPerfectInformation"
 * request. uploadResponseHandler parses the reply into respose and signals handler by message
 * code. On success handler finishes with RESULT_OK; otherwise it toasts.
 */
package com.cn.lanlelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.javabean.Respose;
import com.cn.lanlelin.javabean.UserInfo;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.app.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补全资料
 */
public class CompleteDataActivity extends SuperBaseActivity implements View.OnClickListener {
	// 请求码
	private static final int CTCODE = 22;
	private EditText userNum, userPwd, userPwdagain;
	private String usernum, et_pwd, et_pwd_add;
	private EditText nickNameEt, realnameEt, idCardEt, e_mailEt, userAddEt;

	/**
	 * Filled by Checkparam and read by completeUserinfo, so validation must run before the request
	 * is built.
	 */
	private String nickname, realName, idNo, email, address;
	private String mobileNo;

	// 地市值
	private TextView ctyValueText;
	// 提交按钮
	private Button btn_commit;
	/**
	 * Set only in onActivityResult and null until a city is picked; Checkparam blocks submission
	 * while the city label is empty.
	 */
	private String cCodes;

	/**
	 * When null, completeUserinfo sends mobileNo as both name and mobile instead of this object's
	 * values.
	 */
	private UserInfo userInfo;
	private String parentCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_activity_new);
		findview();
		setData();
	}

	private void setData() {
		if (getIntent().hasExtra("mobile")) {
			// Without the extra, mobileNo stays null.
			mobileNo = getIntent().getStringExtra("mobile");
		}
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		if (userInfo != null) {
			nickNameEt.setText(userInfo.getNickName());
			realnameEt.setText(userInfo.getRealName());
			idCardEt.setText(userInfo.getIdNo());
			e_mailEt.setText(userInfo.getEmail());
			userAddEt.setText(userInfo.getAddress());
		}
	}

	private void findview() {
		setTitle(null, "资料补全");
		setTitleBack(null);
		nickNameEt = (EditText) findViewById(R.id.et_nickname);
		realnameEt = (EditText) findViewById(R.id.et_realname);
		idCardEt = (EditText) findViewById(R.id.et_useridcard);
		e_mailEt = (EditText) findViewById(R.id.et_user_mail);
		userAddEt = (EditText) findViewById(R.id.et_user_add);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		userNum = (EditText) findViewById(R.id.et_zigecard);
		userPwd = (EditText) findViewById(R.id.et_ex_pwd);
		userPwdagain = (EditText) findViewById(R.id.et_ex_pwd_add);
		ctyValueText = (TextView) findViewById(R.id.ctyValueText);

		btn_commit.setOnClickListener(this);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		// onClick treats every click not from cityRe as a submit, so only this row and the commit
		// button should get this listener.
		View cityRe = findViewById(R.id.cityRe);
		cityRe.setOnClickListener(this);

	}

	/**
	 * Reads every field, using "" for null text, then checks in order and stops at the first
	 * failure with a toast. Nickname must be 2 to 16 CJK-range characters, letters or digits ("ab"
	 * passes, "a" fails). Real name and ID number must be non-empty, and the ID must match the
	 * pattern. Email is checked only if non-blank. The city label must be non-empty. A non-blank
	 * address must contain at least one Chinese character and nothing but digits, letters or
	 * Chinese characters.
	 */
	private boolean Checkparam() {
		nickname = nickNameEt.getText() == null ? "" : nickNameEt.getText().toString();
		realName = realnameEt.getText() == null ? "" : realnameEt.getText().toString();
		idNo = idCardEt.getText() == null ? "" : idCardEt.getText().toString();
		email = e_mailEt.getText() == null ? "" : e_mailEt.getText().toString();
		address = userAddEt.getText() == null ? "" : userAddEt.getText().toString();
		usernum = userNum.getText() == null ? "" : userNum.getText().toString();
		et_pwd = userPwd.getText() == null ? "" : userPwd.getText().toString();
		et_pwd_add = userPwdagain.getText() == null ? "" : userPwdagain.getText().toString();
		if (nickname.equals("")) {
			showToast("昵称为2~16位汉字、字母或数字组合！", 2000);
			return false;
		} else if (!nickname.matches("^([\\u2E80-\\uFE4F]|[0-9a-zA-Z]){2,16}$")) {
			showToast("昵称为2~16位汉字、字母或数字组合！", 2000);
			return false;
		} else if (realName.equals("")) {
			showToast("姓名格式不为空", 2000);
			return false;
		} else if (idNo.equals("")) {
			showToast("证件号码不能为空！", 2000);
			return false;
		} else if (!idNo.matches("^\\d{15}|\\d{17}(\\d|x|X){1}$")) {
			showToast("身份证号格式不正确！", 2000);
			return false;
		} else if (!email.trim().equals("") && !email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
			showToast("邮箱格式不正确，请重新输入", 2000);
			return false;
		}else if( TextUtils.isEmpty(ctyValueText.getText().toString())){
			showToast("城市不能为空");
			return false;
		}else if (!address.trim().equals("") && !address.matches("^(?=.*?[\u4E00-\u9FA5])[\\dA-Za-z\u4E00-\u9FA5]+$")) {
			showToast("地址格式不正确", 2000);
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {

		// A tap on cityRe never validates; any other registered view submits only if Checkparam
		// passes.
		if (v.getId() == R.id.cityRe) {
			// 跳转城市
			Intent intents = new Intent(this, CityActivity.class);
			startActivityForResult(intents, CTCODE);
		} else if(Checkparam()){
			completeUserinfo();
		}
	}

	/**
	 * Wraps the form under requestObject in an envelope with isEncrypt, channelType and
	 * requestService. The envelope's exact JSON text is signed with a keyed MD5 digest. The same
	 * text is sent as requestMessage, so nothing may change it between signing and posting.
	 */
	private void completeUserinfo() {
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("isEncrypt", "1");
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "appPerfectInformation");
			JSONObject requestobj = new JSONObject();
			requestobj.put("address", address);// 联系地址
			if (userInfo == null) {
				requestobj.put("name", mobileNo);// 手机号码 必传
				requestobj.put("mobile", mobileNo);// 手机号码 必传
			} else {
				requestobj.put("name", userInfo.getName());// 手机号码 必传
				requestobj.put("mobile", userInfo.getMobile());// 手机号码 必传
			}
			// Upper-casing turns a trailing "x" into "X" before sending.
			requestobj.put("idNo", idNo.toUpperCase());// 身份证号码必传
			requestobj.put("realName", realName);// 姓名必传
			requestobj.put("nickName", nickname);// 昵称
			requestobj.put("email", email);// 电子邮箱
			requestobj.put("cityCode", cCodes);// 所在市
			requestobj.put("parentCode", parentCode);
			jsonobj.put("requestObject", requestobj);
			sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Dismissed by either onSuccess or onFailure.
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
					respose = gson.fromJson(responseString, Respose.class);
				} catch (JsonSyntaxException e) {
					// A reply that is not valid Respose JSON becomes the generic network toast via
					// message 3.
					handler.sendEmptyMessage(3);
					return;
				}
				// Two levels of status. Outer "0" with inner "0" means success (1). Outer "0" with
				// any other inner code shows the inner message (2). Any other outer code shows the
				// outer message (4).
				if ("0".equals(respose.resultCode)) {

					if ("0".equals(respose.responseObject.resultCode)) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} else {

					handler.sendEmptyMessage(4);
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
	/**
	 * Written in onSuccess before a message is sent, so the handler reads the response that
	 * triggered it.
	 */
	private Respose respose;

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					setResult(RESULT_OK);
					finish();
					break;
				case 2:
					showToast(respose.responseObject.resultMessage);
					break;
				case 3:
					showToast("网络可能出现问题了,请稍后再来！");
					break;
				case 4:
					showToast(respose.resultMessage);
					break;

				default:
					break;
			}

		}

	};

	/**
	 * Checks neither requestCode nor resultCode. The extra is parsed as JSON with cityName,
	 * cityCode and parentCode. The keys are read in that order, so a missing key stops the rest:
	 * if parentCode is absent, the name and cityCode update but parentCode keeps its old value.
	 * Malformed JSON changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String cpcode = data.getStringExtra("city_code");
			try {
				JSONObject jsonObject = new JSONObject(cpcode);
				ctyValueText.setText(jsonObject.getString("cityName"));
				cCodes = jsonObject.getString("cityCode");
				parentCode = jsonObject.getString("parentCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

}
