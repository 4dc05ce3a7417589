/*
 * Runs the phone registration form: a mobile number, an SMS verification code, a password entered
 * twice, and a city chosen in CityActivity. The code button checks the number and posts a signed
 * sendValidateCode request. When that succeeds, loopPlay runs a 60-second countdown on handler
 * that keeps the button disabled. The submit button validates the fields in a fixed order and then
 * posts a signed appRegister request. RegiestResponseHandler parses the reply with Gson into
 * respose and either opens CompleteDataActivity or reports the outcome through handler message
 * codes. Those codes dismiss the progress dialog and re-allow submitting through isclickNum.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.javabean.Respose;
import com.cn.lanlelin.util.CommonUtils;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.app.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends SuperBaseActivity implements
        View.OnClickListener {

    /**
     * Request code used when CityActivity is started for a result.
     */
    private static final int CTCODE = 22;

    private EditText mobiles, qCode;
    private Button mBtn_res, btn_next;
    private String code = "";
    private String emsg, cCodes;
    private Respose respose;

    /**
     * Length of the countdown in seconds. times counts down from this value and is reset to it
     * when a code is sent and when the button is restored.
     */
    private static final int Total = 60;
    private int times;

    /**
     * Holds the verificationCode from a successful send response.
     */
    private String operateCode;

    private String isNum = "0";

    private TextView ctyValueText;
    private RelativeLayout cityRe;
    private EditText inivtationCode;
    private EditText pwd_et,pwd_et2;
    /**
     * Guards against submitting twice. It is cleared just before goRegister and set back to true
     * by handler messages 1, 2 and 3, while a successful registration finishes the activity
     * instead.
     */
    private boolean isclickNum = true;
    private ImageView ivShowPsw;
    private ImageView ivShowPsw2;
    private boolean showPsw = false;
    private boolean showPsw2 = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_view_new);
        findview();
    }

    private void findview() {
        setTitle(null, "在线注册");
        setTitleBack(null);

        mobiles = (EditText) findViewById(R.id.mobile);
        qCode = (EditText) findViewById(R.id.qCode);
        pwd_et = (EditText) findViewById(R.id.pwd_et);
        pwd_et2 = (EditText) findViewById(R.id.pwd_et_2);
        ivShowPsw = (ImageView) findViewById(R.id.ivShowPsw);
        ivShowPsw2 = (ImageView) findViewById(R.id.ivShowPsw2);
        cityRe = (RelativeLayout) findViewById(R.id.cityRe);
        inivtationCode = (EditText) findViewById(R.id.inivtationCode);

        mBtn_res = (Button) findViewById(R.id.qCodeBts);
        btn_next = (Button) findViewById(R.id.btn_nexts);
        ctyValueText = (TextView) findViewById(R.id.ctyValueText);

        btn_next.setOnClickListener(this);
        mBtn_res.setOnClickListener(this);
        cityRe.setOnClickListener(this);
        ivShowPsw.setOnClickListener(this);
        ivShowPsw2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intents;
        switch (v.getId()) {
            case R.id.qCodeBts: /* 验证码 */
                if (TextUtils.isEmpty(mobiles.getText().toString())) {
                    showToast("手机号不能为空");

                } else if (checkMobile()) {
                    // The code is requested only when the number is non-empty and
                    // CommonUtils.isMobileNO accepts it.
                    getCode();
                } else {
                    showToast("请输入正确手机号");
                }
                break;

            case R.id.ivShowPsw:{
                // Each eye icon flips its own flag and swaps that field between plain and masked
                // text. When the text is shown, it is set again after the transformation changes,
                // provided the field is not empty.
                showPsw = !showPsw;
                String tag = pwd_et.getText().toString();
                if (showPsw) {
                    pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    if(!TextUtils.isEmpty(tag)){
                        pwd_et.setText(tag);
                    }
                    ivShowPsw.setBackgroundResource(R.drawable.ic_openeye);
                } else{
                    pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowPsw.setBackgroundResource(R.drawable.ic_closeeye);
                }
                break;
            }
            case R.id.ivShowPsw2:{
                showPsw2 = !showPsw2;
                String tag2 = pwd_et2.getText().toString();
                if (showPsw2) {
                    pwd_et2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    if(!TextUtils.isEmpty(tag2)){
                        pwd_et2.setText(tag2);
                    }
                    ivShowPsw2.setBackgroundResource(R.drawable.ic_openeye);
                } else{
                    pwd_et2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ivShowPsw2.setBackgroundResource(R.drawable.ic_closeeye);
                }
                break;
            }
            case R.id.cityRe: /* 城市 */
                intents = new Intent(
                        RegisterActivity.this,
                        CityActivity.class);
                startActivityForResult(intents, CTCODE);
                break;
            case R.id.btn_nexts:

                curentTime = System.currentTimeMillis();
                String code = qCode.getText().toString();
                String passwd,passwd2;
                // Checks run in this order, and only the first failure is shown. For example,
                // "abc12" fails the password rule because it has 5 characters, and a code of "123"
                // fails because codes must be 4 to 6 digits.
                if (TextUtils.isEmpty(mobiles.getText().toString())) {
                    showToast("手机号不能为空");
                } else {

                    passwd = pwd_et.getText().toString();
                    passwd2 = pwd_et2.getText().toString();
                    if (TextUtils.isEmpty(passwd)) {
                        showToast("密码不能为空");
                    } else if (!passwd.matches("^([a-z]|[A-Z]|[0-9]){6,20}$")) {
                        showToast("密码为6~20位数字或字母组合");
                    } else if(!passwd.equals(passwd2)){
                        showToast("两次输入的密码不一致");
                    }else if (TextUtils.isEmpty(code)) {
                        showToast("验证码不能为空");
                    } else if (!checkMobile()) {
                        showToast("请输入正确手机号");
                    } else if (!code.matches("^\\d{4,6}$")) {
                        showToast("验证码格式不正确");
                    } else {
                        // The validated code is copied to the field because goRegister reads
                        // this.code, not the local variable.
                        this.code = code;
                        if (checkMobile()) {
                            if (isclickNum) {
                                isclickNum = false;
                                goRegister();
                            }
                        } else {
                            showToast("请输入正确手机号");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is parsed. Its "city_code" extra must be a JSON object with cityName
        // and cityCode. A parse error is only printed, so the previous city text and cCodes stay
        // as they were.
        if (null != data) {
            String cpcode = data.getStringExtra("city_code");
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(cpcode);
                ctyValueText.setText(jsonObject.getString("cityName"));
                cCodes = jsonObject.getString("cityCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean checkMobile() {
        String mobile = mobiles.getText().toString();
        if (!CommonUtils.isMobileNO(mobile)) {
            return false;
        }
        return true;
    }

    private void getCode() {

        /* Json上传设置 */
        JSONObject jsonobj = new JSONObject();
        JSONObject requestobj;
        String sign = null;
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("requestService", "sendValidateCode");
            requestobj = new JSONObject();
            requestobj.put("operateType", "1");
            requestobj.put("operateCode", mobiles.getText().toString());
            requestobj.put("mobile", mobiles.getText().toString());

            jsonobj.put("requestObject", requestobj);

            // If building the JSON throws, sign stays null and is appended to the URL as-is.
            sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        L.e(jsonobj.toString() + "https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading"
                + "&sign=" + sign);

        RequestParams params = new RequestParams();
        params.put("requestMessage", jsonobj.toString());

        RenratoApi.post("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading" + "&sign="
                + sign, params, uploadResponseHandler);

    }

    private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            // An empty or null body is treated as a network problem.
            if (s != null && !s.equals("")) {
                L.e(s);
                try {
                    JSONObject jsonobj = new JSONObject(s);

                    // A reply without resultCode shows nothing. An outer code other than "0" shows
                    // a generic failure toast, and an inner failure passes resultMessage to
                    // handler message 6.
                    if (jsonobj.has("resultCode")) {

                        if (jsonobj.getString("resultCode").equals("0")) {

                            JSONObject respose = jsonobj
                                    .getJSONObject("responseObject");
                            if (!respose.getString("resultCode").equals("0")) {
                                emsg = respose.getString("resultMessage");
                                handler.sendEmptyMessage(6);

                            } else {
                                operateCode = respose
                                        .getString("verificationCode");
                                times = Total;
                                // Removing any pending tick before posting keeps a single
                                // countdown chain, even if a code is requested again while an
                                // earlier one is still running.
                                handler.removeCallbacks(loopPlay);
                                handler.post(loopPlay);
                                lasttime = System.currentTimeMillis();
                                showToast("短信验证码发送成功 请注意查收", 2000);
                            }

                        } else {
                            showToast("获取失败");
                        }
                    }

                } catch (JSONException e) {
                    showToast("获取失败");
                }

            } else {
                showToast("网络可能出现问题了,请稍后再来！");
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            showToast("网络可能出现问题了,请稍后再来！");

        }
    };

    private TextHttpResponseHandler RegiestResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            if (s != null && !s.equals("")) {
                L.e(s);
                try {
                    // A body that is not valid JSON for Respose is reported through message 3, the
                    // same path as a network failure.
                    respose = gson.fromJson(s,Respose.class);
                } catch (JsonSyntaxException e) {
                    handler.sendEmptyMessage(3);
                    return;
                }
                // An outer resultCode of "0" with a missing responseObject counts as success. Only
                // a present responseObject with a non-"0" code goes to message 2.
                if ("0".equals(respose.resultCode)) {
                    if (respose.responseObject != null && !"0".equals(respose.responseObject.resultCode)) {
                        handler.sendEmptyMessage(2);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(RegisterActivity.this, CompleteDataActivity.class);
                        // The entered mobile number is passed on, and this screen finishes so that
                        // back does not return to the form.
                        intent.putExtra("mobile", mobiles.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            // re-enables the button and closes the progress dialog as well
            handler.sendEmptyMessage(3);
        }
    };

    private void goRegister() {
        // The dialog opened here is closed by the handler cases, or left open when this screen
        // finishes after a successful registration.
        showLoadProgressDilog();
        /* Json上传设置 */
        JSONObject jsonobj = new JSONObject();
        JSONObject requestobj;
        String sign = null;
        try {
            // Unlike getCode, this envelope adds isEncrypt, sends operateType as a number rather
            // than a string, and carries the code, password and two point fields.
            jsonobj.put("isEncrypt", "1");
            jsonobj.put("channelType", "3");
            jsonobj.put("requestService", "appRegister");
            requestobj = new JSONObject();
            requestobj.put("operateType", 1);
            requestobj.put("operateCode", mobiles.getText().toString());
            requestobj.put("dynamicCode", code);
            requestobj.put("password", pwd_et.getText().toString());
            requestobj.put("mobile", mobiles.getText().toString());
            requestobj.put("pointRegisterType", "1");
            requestobj.put("pointCustomerSource", "1");
            jsonobj.put("requestObject", requestobj);
            sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the request body holds the password, so only the URL is logged
        L.e("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading" + "&sign=" + sign);
        RequestParams params = new RequestParams();
        params.put("requestMessage", jsonobj.toString());
        RenratoApi.post("https://online.insurer.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading" + "&sign="+ sign, params, RegiestResponseHandler);
    }

    private long curentTime = 0;
    private long lasttime = 0;
    /**
     * Each tick decrements before drawing. Starting from 60, the button shows "59秒" down to "0秒",
     * one second apart, and the tick after "0秒" takes times to -1 and restores the button through
     * setbutton.
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {
            times--;
            if (times >= 0) {
                mBtn_res.setText(times + "秒");
                handler.postDelayed(loopPlay, 1000);
                mBtn_res.setClickable(false);
            } else {
                setbutton();
            }
        }
    };

    /**
     * Restores the label, background and clickability, and resets times so the next countdown
     * starts at 60 again.
     */
    private void setbutton() {
        mBtn_res.setText("发送验证码");
        mBtn_res.setBackgroundColor(Color.parseColor("#ececec"));
        mBtn_res.setClickable(true);
        times = Total;
    }

    /**
     * Used by the confirmation dialog for result code "010003". It sets isNum to "1" and resubmits
     * the same registration.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isNum = "1";
            goRegister();
        }
    };

    /**
     * Cases 1, 2 and 3 come from registration replies and also re-allow submitting. Case 6 comes
     * from a failed code request and only shows emsg.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    isclickNum = true;
                    // Message 1 shows the outer resultMessage from respose.
                    showToast(respose.resultMessage);
                    dismissProgressDialog();
                    break;
                case 2:
                    isclickNum = true;
                    dismissProgressDialog();
                    goRegest();
                    break;

                case 3:
                    isclickNum = true;
                    dismissProgressDialog();
                    showToast("网络可能出现问题了,请稍后再来！");
                    break;

                case 6:
                    dismissProgressDialog();
                    showToast(emsg);
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so that loopPlay does not touch the button after the
        // activity is destroyed.
        handler.removeCallbacks(loopPlay);
        super.onDestroy();
    }

    private void goRegest() {
        // Only reached from message 2, which is sent only when responseObject is non-null. Code
        // "010003" asks for confirmation before resubmitting, and any other code is shown as a
        // toast.
        if (respose.responseObject.resultCode.equals("010003")) {
            getConfirmDialog(this, null, respose.responseObject.resultMessage,
                    listener, null).show();

        } else {
            showToast(respose.responseObject.resultMessage);
        }
    }

}
