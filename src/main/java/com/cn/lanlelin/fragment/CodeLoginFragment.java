/*
 * Runs a phone-number plus SMS-code login screen: the user requests a code, then submits the
 * number and the code. Each request is a JSON envelope signed with a keyed MD5 digest of its exact
 * text and posted through RenratoApi. resetResponseHandler starts a 60-second countdown on the
 * send button via handler and loopPlay. uploadResponseHandler parses the login reply into respose
 * and routes by loginFlag to the home screen, password reset or profile completion.
 * onActivityResult continues that routing when those screens return OK, and respose survives
 * recreation through the saved-instance bundle.
 */
package com.cn.lanlelin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.javabean.Respose;
import com.cn.lanlelin.javabean.User;
import com.cn.lanlelin.javabean.UserInfo;
import com.cn.lanlelin.ui.CompleteDataActivity;
import com.cn.lanlelin.ui.GetBackPwdActivity;
import com.cn.lanlelin.ui.HomeActivity;
import com.cn.lanlelin.ui.RegisterActivity;
import com.cn.lanlelin.ui.ResetPwdActivity;
import com.cn.lanlelin.util.CommonUtils;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.cn.lanlelin.util.ShPUtil;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.app.R;

import java.security.MessageDigest;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeLoginFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "CodeLoginFragment";
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult, where each
     * code selects which branch handles the returned result.
     */
    public static final int REQUEST_LOGIN_RESET_PASSWD = 1001;
    public static final int REQUEST_LOGIN_COMPLETE = 1002;
    private static final int REQUEST_REST_PWD = 1003;
    private Button mbtn_login;
    private TextView mregister;
    /**
     * The last parsed login reply; navigation and onActivityResult read loginFlag and userInfo
     * from it, so it must be set before they run.
     */
    private Respose respose;
    private EditText phoneText;
    private EditText etCode;
    private String mobileNum;
    private TextView findpwd;
    private User u;
    private Button mBtn_res;

    /**
     * Server message from a failed code request, held here so the handler's case 6 can toast it.
     */
    private String emsg = "";

    /**
     * Handles the reply to the send-code request; the countdown starts only when both the outer
     * and the inner resultCode are "0".
     */
    private TextHttpResponseHandler resetResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            if (null != responseString && !responseString.equals("")) {
                L.e(responseString);
                try {
                    JSONObject jsonobj = new JSONObject(responseString);
                    if (jsonobj.has("resultCode")) {
                        if (jsonobj.getString("resultCode").equals("0")) {
                            JSONObject  respose=jsonobj.getJSONObject("responseObject");
                            if (respose.getString("resultCode").equals("0")) {
                                // Resetting times to Total and removing any pending loopPlay
                                // before posting keeps a single countdown running, even if a
                                // second reply arrives.
                                lasttime = System.currentTimeMillis();
                                times = Total;
                                handler.removeCallbacks(loopPlay);
                                handler.post(loopPlay);
                                showToast("短信验证码发送成功 请注意查收", 2000);
                            } else {
                                // A non-zero inner resultCode carries a message meant for the
                                // user.
                                emsg = respose.getString("resultMessage");
                                handler.sendEmptyMessage(6);
                            }
                        } else {
                            // An outer failure and unparsable JSON both end in case 2 of handler.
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
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            showToast("网络可能出现问题了,请稍后再来！");
        }
    };
    private long curentTime = 0;
    private long lasttime = 0;

    public static CodeLoginFragment newInstance() {
        CodeLoginFragment fragment = new CodeLoginFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the last login reply, so onActivityResult still has loginFlag if the
            // activity was recreated while a reset or completion screen was open.
            respose = gson.fromJson(savedInstanceState.getString("respose"), Respose.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson writes a null respose as the text "null", which fromJson reads back as null.
        outState.putString("respose", gson.toJson(respose));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_code_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findview runs after super so the progress dialog already exists before any listener can
        // fire.
        findview(view);
    }

    private void findview(View rootView) {
        mBtn_res = (Button) rootView.findViewById(R.id.qCodeBts);
        phoneText = (EditText) rootView.findViewById(R.id.mobile);
        etCode = (EditText) rootView.findViewById(R.id.qCode);
        findpwd = (TextView) rootView.findViewById(R.id.find_pwd);
        mregister = (TextView) rootView.findViewById(R.id.btn_register);
        mbtn_login = (Button) rootView.findViewById(R.id.btn_login);
        findpwd.setOnClickListener(this);
        mregister.setOnClickListener(this);
        mbtn_login.setOnClickListener(this);
        mBtn_res.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // One listener serves all four clickable views; the intent is used only by the
        // find-password and register branches.
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.find_pwd:
                intent.setClass(getActivity(), GetBackPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register:
                intent.setClass(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.qCodeBts:
                // An empty field and a number rejected by CommonUtils.isMobileNO each get their
                // own toast; only a valid number triggers getCode.
                if (phoneText.getText().toString().equals("")) {
                    showToast("请输入手机号！", 2000);
                    return;
                } else {
                    if (checkMobile()) {
                        getCode();
                    } else {
                        showToast("请输入正确的手机号！", 2000);
                    }
                }
                break;
        }
    }

    protected boolean checkMobile() {
        return CommonUtils.isMobileNO(phoneText.getText().toString());
    }

    /**
     * Builds the send-code envelope with the phone number as both operateCode and mobile, signs
     * its JSON text, and posts it as requestMessage with the sign in the query string.
     */
    private void getCode() {
        JSONObject jsonobj = new JSONObject();
        JSONObject requestobj = null;
        String sign = null;
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("requestService", "sendValidateCode");
            requestobj = new JSONObject();
            requestobj.put("operateType", "1");
            requestobj.put("operateCode", phoneText.getText().toString());
            requestobj.put("mobile", phoneText.getText().toString());
            jsonobj.put("requestObject", requestobj);
            // The sign covers the exact string posted below, so jsonobj must not change after this
            // point; if building fails, sign stays null and is concatenated as "null".
            sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        L.e(jsonobj.toString() + "https://shop.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign);
        RequestParams params = new RequestParams();
        params.put("requestMessage", jsonobj.toString());
        RenratoApi.post("https://shop.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign, params,
                resetResponseHandler);
    }
    /**
     * Bound to the looper of the thread that constructs the fragment; what codes 1, 2 and 6 become
     * toasts and any other code is ignored.
     */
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

    /**
     * Validates the inputs, shows the progress dialog and posts the appLogin request; the dialog
     * stays up until uploadResponseHandler dismisses it.
     */
    private void login() {
        mobileNum = phoneText.getText() == null ? "" : phoneText
                .getText().toString();
        String codeNew = etCode.getText() == null ? "" : etCode.getText()
                .toString();
        if (!CommonUtils.isMobileNO(mobileNum)) {
            showToast("请输入正确手机号");
        } else if (TextUtils.isEmpty(mobileNum)) {
            showToast("用户名格式不正确！", 2000);
        } else if (TextUtils.isEmpty(codeNew) || !codeNew.matches("^\\d{4,6}$")) {
            showToast("验证码格式不正确！", 2000);
        } else {
            showLoadProgressDilog();
            JSONObject jsonobj = new JSONObject();
            JSONObject requestobj = null;
            String sign = null;
            try {
                // Same envelope shape as getCode, plus the isEncrypt, loginType, name and
                // dynamicCode fields; the sign again covers the full JSON text.
                jsonobj.put("isEncrypt", "1");
                jsonobj.put("channelType", "3");
                jsonobj.put("requestService", "appLogin");
                requestobj = new JSONObject();
                requestobj.put("loginType", "1");
                requestobj.put("operateType", "1");
                requestobj.put("operateCode", mobileNum);
                requestobj.put("name", mobileNum);
                requestobj.put("dynamicCode", codeNew);//验证码
                jsonobj.put("requestObject", requestobj);
                sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            L.e("https://shop.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign);
            RequestParams params = new RequestParams();
            params.put("requestMessage", jsonobj.toString());
            RenratoApi.post("https://shop.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign, params,
                    uploadResponseHandler);
        }
    }
    private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (null != responseString
                    && !"".equals(responseString)) {
                Log.d(TAG, "onSuccess: " + responseString);

                // The raw reply is stored under "userinfo" before parsing, so it is saved even
                // when parsing or the server result fails.
                ShPUtil.setParam(getActivity(), "userinfo",
                        responseString);
                try {
                    // A reply that Gson cannot map to Respose ends here, with the dialog
                    // dismissed.
                    respose =gson.fromJson(responseString,
                            Respose.class);
                } catch (JsonSyntaxException e) {
                    dismissProgressDialog();
                    showToast("网络可能出现问题了,请稍后再来！");
                    return;
                }
                // Both the outer and the inner resultCode must be "0"; otherwise the matching
                // resultMessage is shown.
                if ("0".equals(respose.resultCode)) {
                    if ("0".equals(respose.responseObject.resultCode)) {
                        // Routing by loginFlag: "0" goes straight home, "1" and "3" go to password
                        // reset, and "2" goes to completion; any other value only dismisses the
                        // dialog. For "3" the chain runs reset, then completion, then home through
                        // onActivityResult.
                        if ("0".equals(respose.responseObject.loginFlag)) {
                            isOldNewPage();
                        } else if ("1".equals(respose.responseObject.loginFlag)) {
                            resetPasswd();
                        } else if ("2".equals(respose.responseObject.loginFlag)) {
                            completeData();
                        } else if ("3".equals(respose.responseObject.loginFlag)) {
                            resetPasswd();
                        }
                        dismissProgressDialog();
                    } else {
                        showToast(respose.responseObject.resultMessage);
                        dismissProgressDialog();
                    }
                } else {
                    showToast(respose.resultMessage);
                    dismissProgressDialog();
                }

            } else {
                dismissProgressDialog();
                showToast("网络可能出现问题了,请稍后再来！");
            }
        }

        ;

        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            dismissProgressDialog();
            showToast("网络可能出现问题了,请稍后再来！");
        }

        ;
    };

    /**
     * Stores customerId through setUserPwd, replaces the stored User rows with one built from
     * userInfo, then opens HomeActivity and finishes the host activity; userInfo must be non-null
     * here.
     */
    private void isOldNewPage() {
        Intent intent = new Intent();
        mPreferencesManager.setUserPwd(respose.responseObject.userInfo.customerId);
        u = new User();
        u.setCustomId(respose.responseObject.userInfo.customerId);
        u.setUserId(respose.responseObject.userInfo.oldId);
        u.setUserName(respose.responseObject.userInfo.name);
        u.setMobile(respose.responseObject.userInfo.mobile);
        u.setMcity(respose.responseObject.userInfo.cityName);
        try {
            // Deleting before saving leaves a single user record; a DbException is only printed,
            // and navigation still happens.
            mDbUtil.deleteAll(User.class);
            mDbUtil.saveBindingId(u);
        } catch (DbException e) {
            e.printStackTrace();
        }
        intent.setClass(getActivity(), HomeActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * Result code "010021" opens a confirm dialog whose OK leads to registration; otherwise the
     * code field is cleared when the message reports a wrong code, and the message is shown.
     */
    private void goRegest() {
        if (respose.responseObject.resultCode.equals("010021")) {
            AlertDialog mdialog = getConfirmDialog(getActivity(),
                    null, respose.responseObject.resultMessage, listener, null);
            mdialog.show();

        } else {
            if (respose.responseObject.resultMessage.contains("验证码不正确")) {
                etCode.setText("");
            }
            showToast(respose.responseObject.resultMessage);
        }

    }

    /**
     * OK action of goRegest's dialog; it opens registration without closing this screen.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), RegisterActivity.class);
            startActivity(intent);
        }

    };

    /**
     * Ticks once per second: with times set to 60, the first run shows 59 and later runs count
     * down to 0; the next run sees -1, restores the label, re-enables the button and resets times.
     */
    Runnable loopPlay = new Runnable() {
        @Override
        public void run() {

            times--;
            if (times >= 0) {
                mBtn_res.setText(times + "秒");
                handler.postDelayed(loopPlay, 1000);
                // The button stays unclickable while counting, so no new code request can start
                // until the countdown ends.
                mBtn_res.setClickable(false);
            } else {
                mBtn_res.setText("发送验证码");
                mBtn_res.setBackgroundColor(Color.parseColor("#ececec"));
                mBtn_res.setClickable(true);
                times = Total;
            }
        }
    };
    /**
     * Countdown length in seconds, and also the value times returns to after a finished countdown.
     */
    private static final int Total = 60;
    private int times;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending ticks so that loopPlay does not touch the button of a destroyed view.
        handler.removeCallbacks(loopPlay);
    }

    /**
     * 字符串MD5加码 生成32位md5码
     */
    public static final String MD5(String s) {

        // Upper-case digits, so the 16-byte digest becomes 32 upper-case hex characters.
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };

        try {
            // getBytes uses the platform default charset, so non-ASCII input is hashed according
            // to that encoding.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each byte yields two characters, high nibble first: byte 0x3A gives '3' then
                // 'A'. The & 0xf removes the sign bits that >>> keeps from a negative byte
                // promoted to int.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null when s is null or MD5 is unavailable.
            return null;
        }
    }

    /**
     * Opens the reset screen with the reply's mobile and action 1 under REQUEST_REST_PWD;
     * onActivityResult continues from there.
     */
    private void resetPasswd() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ResetPwdActivity.class);
        intent.putExtra("mobile", respose.responseObject.userInfo.mobile);
        intent.putExtra("action", 1);
        startActivityForResult(intent, REQUEST_REST_PWD);
    }

    /**
     * Sends customerId and the whole userInfo as extras under REQUEST_LOGIN_COMPLETE;
     * onActivityResult reads UserInfo back with getSerializableExtra.
     */
    private void completeData() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CompleteDataActivity.class);
        intent.putExtra("customerId",
                respose.responseObject.userInfo.customerId);
        intent.putExtra("userInfo", respose.responseObject.userInfo);
        startActivityForResult(intent, REQUEST_LOGIN_COMPLETE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored. For REQUEST_LOGIN_RESET_PASSWD, flags "4" and "5"
        // go to completion ("5" first takes userInfo from the returned data), and any other flag
        // goes home.
        if (REQUEST_LOGIN_RESET_PASSWD == requestCode
                && Activity.RESULT_OK == resultCode) {
            if ("4".equals(respose.responseObject.loginFlag)) {
                completeData();
            } else if ("5".equals(respose.responseObject.loginFlag)) {
                respose.responseObject.userInfo = (UserInfo) data.getSerializableExtra("userInfo");
                completeData();
            } else {
                isOldNewPage();
            }
        } else if (REQUEST_LOGIN_COMPLETE == requestCode
                && Activity.RESULT_OK == resultCode) {
            // After completion, flags "2" through "5" go home; any other flag leaves the screen as
            // it is.
            if ("5".equals(respose.responseObject.loginFlag)
                    || "4".equals(respose.responseObject.loginFlag)
                    || "2".equals(respose.responseObject.loginFlag)
                    || "3".equals(respose.responseObject.loginFlag)) {
                isOldNewPage();
            }
        } else if (REQUEST_REST_PWD == requestCode
                && Activity.RESULT_OK == resultCode) {
            // After the reset that resetPasswd started, "1" finishes at home and "3" continues to
            // completion.
            if ("1".equals(respose.responseObject.loginFlag)) {
                isOldNewPage();
            } else if ("3".equals(respose.responseObject.loginFlag)) {
                completeData();
            }
        }
    }

}
