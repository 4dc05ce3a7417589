/*
 * Collects a phone number, an SMS verification code, a new password typed twice and, when
 * required, a chosen salesman, then sends them as a signed JSON request that replaces the
 * account's initial password. The activity's intent supplies the auth or agent data, the old
 * password and whether a salesman must be bound. Requesting a code posts a separate signed request
 * whose success starts a 60-second countdown on the code button. Server errors go through a shared
 * message field and a main-thread handler. A successful change saves the new password and returns
 * the parsed user info to the caller.
 */
package com.cn.lanlelin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.javabean.Agent;
import com.cn.lanlelin.javabean.AuthInfoDTO;
import com.cn.lanlelin.javabean.Respose;
import com.cn.lanlelin.javabean.UserInfo;
import com.cn.lanlelin.javabean.XXAngent;
import com.cn.lanlelin.util.CommonUtils;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.app.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSetPasswordActivity extends SuperBaseActivity implements View.OnClickListener {
	private EditTextWithDel etPhone,etCode;
	private EditText etPasswd, etPasswd2;
	private TextView tvNumber, tvSelect;
	private RelativeLayout rlSelect;
	private Button btnCommit, qCodeBts;
    /**
     * oldPasswd comes from the launching intent; it blocks reuse of the same password and is sent
     * as oldPassword. emsg carries the server's resultMessage from a response callback to the
     * handler, which toasts it for messages 6 and 8.
     */
    private String oldPasswd,emsg;
	private AuthInfoDTO authInfoDTO;
	private XXAngent xxAgentDTO;
	/**
	 * When true, the salesman picker is shown, a selection is required before submit, and the
	 * salesman code and name are taken from the picked item instead of authInfoDTO.
	 */
	private boolean needAgent;
    private Respose respose;
	private boolean isclickNum = true;
	private boolean showPsw = false,showPsw2 =false;
	private ImageView ivShowPsw,ivShowPsw2;
	private List<Agent> agetnList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd_login);
		setTitle(null, "更改初始信息");
		setTitleBack(null);
		// All four extras may be absent; needAgent then defaults to false and oldPasswd to null.
		authInfoDTO = (AuthInfoDTO) getIntent().getSerializableExtra("authInfoDTO");
		xxAgentDTO = (XXAngent) getIntent().getSerializableExtra("xxAgentDTO");
		needAgent = getIntent().getBooleanExtra("needAgent", false);
		oldPasswd = getIntent().getStringExtra("oldPasswd");
		etPhone = (EditTextWithDel) findViewById(R.id.etPhone);
		etCode= (EditTextWithDel) findViewById(R.id.etCode);
		etPasswd = (EditText) findViewById(R.id.etPasswd);
		etPasswd2 = (EditText) findViewById(R.id.etPasswd2);
		rlSelect = (RelativeLayout) findViewById(R.id.rlSelect);
		tvSelect = (TextView) findViewById(R.id.tvSelect);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		qCodeBts= (Button) findViewById(R.id.qCodeBts);
		ivShowPsw= (ImageView) findViewById(R.id.ivShowPsw);
		ivShowPsw2= (ImageView) findViewById(R.id.ivShowPsw2);
		ivShowPsw.setOnClickListener(this);
		ivShowPsw2.setOnClickListener(this);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String code = etCode.getText().toString();
				String passwd = etPasswd.getText().toString();
				String passwd2 = etPasswd2.getText().toString();
				String phone=etPhone.getText().toString();
				// Checks run in order and only the first failing one shows a toast, so sumbit()
				// runs only when every field passes.
				if (TextUtils.isEmpty(phone)||!checkMobile()) {
					Toast.makeText(mApplication, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(code) || !code.matches("^\\d{4,6}$")){
					Toast.makeText(mApplication, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(passwd) || !passwd.matches("^([a-z]|[A-Z]|[0-9]){6,20}$")) {
					Toast.makeText(mApplication, "新密码为6~20位数字或字母组合", Toast.LENGTH_SHORT).show();
				} else if (!passwd.equals(passwd2)) {
					Toast.makeText(mApplication, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				} else if (passwd.equals(oldPasswd)){
					Toast.makeText(mApplication, "新密码不能同初始密码", Toast.LENGTH_SHORT).show();
				}else if (needAgent && TextUtils.isEmpty(tvSelect.getText().toString())) {
					Toast.makeText(mApplication, "请选择绑定业务员", Toast.LENGTH_SHORT).show();
				} else {
					sumbit();
				}
			}
		});
		qCodeBts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // An empty phone and a malformed phone get different toasts; only a valid number
                // triggers the SMS request.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    showToast("手机号不能为空");
                } else if (checkMobile()) {
					getCode();
                } else {
                    showToast("请输入正确手机号");
                }
			}
		});
		rlSelect.setVisibility(needAgent ? View.VISIBLE : View.GONE);
		rlSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each item is shown as "code-value"; sumbit() later splits the shown text on "-"
				// to recover the code and name.
				final List<XXAngent.Salesman> salesmanList = xxAgentDTO.getSalesmanList();
				final List<String> salesMans = new ArrayList<>();
				for (XXAngent.Salesman salesman : salesmanList) {
					salesMans.add(salesman.getCode() + "-" + salesman.getValue());
				}
				String[] items = salesMans.toArray(new String[salesMans.size()]);
				final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(LoginSetPasswordActivity.this, items, null);
				actionSheetDialog.title("请选择绑定业务员");
				actionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
					@Override
					public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
						tvSelect.setText(salesMans.get(position));
						// The tag stores the bare code, but submission reads the displayed text,
						// not this tag.
						tvSelect.setTag(salesmanList.get(position).getCode());
						actionSheetDialog.dismiss();
					}
				});
				actionSheetDialog.show();
			}
		});
		// The job number shown comes from authInfoDTO when present, otherwise from the agent code.
		if (authInfoDTO != null) {
			tvNumber.setText("您的工号: " + authInfoDTO.getEmpNo());
		} else if (xxAgentDTO != null) {
			tvNumber.setText("您的工号: " + xxAgentDTO.getXxAgentCode());
		}
	}

    /**
     * Validation is delegated to CommonUtils.isMobileNO on the current phone text.
     */
    protected boolean checkMobile() {
        return CommonUtils.isMobileNO(etPhone.getText().toString());
    }
    /**
     * Builds the sendValidateCode request with the phone as both operateCode and mobile, signs it
     * and posts it; the reply goes to uploadResponseHandler.
     */
    private void getCode(){
        JSONObject jsonobj = new JSONObject();
        String sign = null;
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("requestService", "sendValidateCode");
            JSONObject requestobj = new JSONObject();
            requestobj.put("operateType", "1");
			requestobj.put("operateCode", etPhone.getText().toString());
            requestobj.put("mobile", etPhone.getText().toString());
            jsonobj.put("requestObject", requestobj);
            // The keyed MD5 digest is computed over the exact JSON string later sent as
            // requestMessage, so both must come from the same unchanged object. If building the
            // JSON throws, sign stays null and is appended as "null".
            sign = new MD5().getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e(jsonobj.toString() + "https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign);
        RequestParams params = new RequestParams();
        params.put("requestMessage", jsonobj.toString());
        RenratoApi.post("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign, params, uploadResponseHandler);
    }

    /**
     * Restores the button's label, grey background and clickability and resets the counter to
     * Total, ending a countdown.
     */
    private void setbutton(){
        qCodeBts.setText("发送验证码");
        qCodeBts.setBackgroundColor(Color.parseColor("#ececec"));
        qCodeBts.setClickable(true);
        times = Total;
    }


	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			// An empty or null body is treated as a network problem; a body without resultCode
			// produces no feedback at all.
			if (responseString != null && !responseString.equals("")) {
				L.e(responseString);
				JSONObject jsonobj = null;
				try {
					jsonobj = new JSONObject(responseString);
					if (jsonobj.has("resultCode")) {
						String code = jsonobj.getString("resultCode");
						// Success needs both the outer resultCode and responseObject.resultCode to
						// be "0"; the outer one failing means the request itself was rejected.
						if (code.equals("0")) {
							JSONObject respose = jsonobj.getJSONObject("responseObject");
							if (respose.getString("resultCode").equals("0")) {
								// Any running countdown is removed before posting, so repeated
								// successes never run two tick chains that would decrement twice
								// per second.
								times = Total;
                                handler.removeCallbacks(loopPlay);
                                handler.post(loopPlay);
                                lasttime = System.currentTimeMillis();
								showToast("短信验证码发送成功 请注意查收", 2000);
							} else {
                                emsg = respose.getString("resultMessage");
                                // The server's message is stored in emsg and shown through handler
                                // case 6.
                                handler.sendEmptyMessage(6);/* 请求失败;*/
							}
						} else {
							showToast("获取失败");/* 请求失败;*/
						}
					}
				} catch (JSONException e) {
					showToast("获取失败");
				}
			}else {
				showToast("网络可能出现问题了,请稍后再来！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			showToast("网络可能出现问题了,请稍后再来！");
		}
	};

    /**
     * times holds the seconds left in the countdown; Total is the starting value of 60.
     */
    private int times;
    private static final int Total=60;
    private long curentTime=0,lasttime = 0;
    // Countdown shown on the code button, ticking once per second
    Runnable loopPlay = new Runnable() {

        @Override
        public void run() {
            // Starting from Total=60, the first tick shows "59秒" and the tick at times=0 shows
            // "0秒"; the next tick makes times -1 and setbutton() re-enables the button, about 60
            // seconds after sending.
            times--;
            if (times >= 0) {
                qCodeBts.setText(times + "秒");
                handler.postDelayed(loopPlay, 1000);// 1秒

                //使button不可点击
                qCodeBts.setClickable(false);
            } else {
                setbutton();
            }
        }
    };
    /**
     * Created while the activity is constructed, so messages and posted runnables run on that
     * thread, where views may be touched.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cases 1 to 3 reset isclickNum; 6 and 8 show emsg, which must be set before the
            // message is sent.
            switch (msg.what) {
                case 1:
                    isclickNum = true;
                    showToast(respose.resultMessage);
                    break;
                case 2:
                    isclickNum = true;
                    break;
                case 3://请求失败
                    isclickNum = true;
                    showToast("网络可能出现问题了,请稍后再来！");
                    break;
                case 6://请求失败
                case 8://更改失败
                    showToast(emsg);
                    break;
            }
        }


    };

	@Override
	protected void onDestroy() {
		// Removing pending ticks stops loopPlay from touching the button after the activity is
		// gone.
		handler.removeCallbacks(loopPlay);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each eye icon flips its own flag independently, switching its field between plain and
		// masked text and swapping the icon to match.
		switch (v.getId()){
			case R.id.ivShowPsw:
				showPsw =!showPsw;
				String tag = etPasswd.getText().toString();
				if(showPsw){
					etPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					if(!TextUtils.isEmpty(tag))etPasswd.setText(tag);
					ivShowPsw.setBackgroundResource(R.drawable.ic_openeye);
				}else{
					etPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivShowPsw.setBackgroundResource(R.drawable.ic_closeeye);
				}
				break;
			case R.id.ivShowPsw2:
				showPsw2 =!showPsw2;
				String tag2 = etPasswd2.getText().toString();
				if(showPsw2){
					etPasswd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					if(!TextUtils.isEmpty(tag2))etPasswd2.setText(tag2);
					ivShowPsw2.setBackgroundResource(R.drawable.ic_openeye);
				}else{
					etPasswd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
					ivShowPsw2.setBackgroundResource(R.drawable.ic_closeeye);
				}
				break;
		}
	}

	/**
	 * Builds the appLoginSaveMobileAccount request with salesman data, phone, SMS code and both
	 * passwords, signs it like getCode() and posts it to sumbitResponseHandler.
	 */
	private void sumbit() {
		JSONObject jsonobj = new JSONObject();
		String sign = null;

		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "appLoginSaveMobileAccount");
			JSONObject requestobj = new JSONObject();
			String sname, scode, xxAgentCode = null;
			// With a picked item "S01-Name", split("-") gives scode "S01" and sname "Name";
			// otherwise both come from authInfoDTO and xxAgentCode stays null.
			if (needAgent) {
				xxAgentCode = xxAgentDTO.getXxAgentCode();
				String[] show = tvSelect.getText().toString().split("-");
				scode = show[0];
				sname = show[1];
			} else {
				scode = authInfoDTO.getEmpNo();
				sname = authInfoDTO.getName();
			}
			requestobj.put("salesmanName",sname);
			requestobj.put("salesmanCode",scode);
			requestobj.put("xxAgentCode",xxAgentCode);
			requestobj.put("operateType", "1");
			requestobj.put("operateCode", etPhone.getText().toString());
			requestobj.put("dynamicCode", etCode.getText().toString());
			requestobj.put("newPassword", etPasswd.getText().toString());
			requestobj.put("mobile", etPhone.getText().toString());
			requestobj.put("oldPassword", oldPasswd);
			jsonobj.put("requestObject", requestobj);

			sign = new MD5().getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The progress dialog is shown before posting and dismissed first in both callbacks of
		// sumbitResponseHandler.
		showLoadProgressDilog();
		// The request body carries passwords, so only the URL is logged
		L.e("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign);

		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		RenratoApi.post("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign, params, sumbitResponseHandler);
	}

	private TextHttpResponseHandler sumbitResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			dismissProgressDialog();
			if (responseString != null && !responseString.equals("")) {
				L.e(responseString);
				JSONObject jsonobj = null;
				try {
					jsonobj = new JSONObject(responseString);
					if (jsonobj.has("resultCode")) {
						String code = jsonobj.getString("resultCode");
						if (code.equals("0")) {
							JSONObject respose = jsonobj.getJSONObject("responseObject");
							if (respose.getString("resultCode").equals("0")) {
								// userInfo arrives as a JSON string inside responseObject and is
								// mapped to UserInfo with Gson.
								String userInfoJSON = respose.getString("userInfo");
								Gson gson = new Gson();
								UserInfo userInfo = gson.fromJson(userInfoJSON, new TypeToken<UserInfo>() {
								}.getType());
								// The new password is stored in preferences before the result is
								// returned, so the caller receives RESULT_OK with the user info
								// and this screen closes.
								mPreferencesManager.setUserPwd(etPasswd.getText().toString());
								Intent intent = new Intent();
								intent.putExtra("userInfo", userInfo);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								emsg = respose.getString("resultMessage");
								// The rejection message goes through handler case 8; unlike the
								// outer failure branch, it shows the server's own wording.
								handler.sendEmptyMessage(8);/* 请求失败;*/
							}
						} else {
							showToast("获取失败");/* 请求失败;*/
						}
					}
				} catch (JSONException e) {
					showToast("获取失败");
				}
			}else {
				showToast("网络可能出现问题了,请稍后再来！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			dismissProgressDialog();
			showToast("网络可能出现问题了,请稍后再来！");
		}
	};
}
