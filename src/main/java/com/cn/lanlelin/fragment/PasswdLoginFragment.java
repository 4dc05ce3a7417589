/*
 * Runs the username-and-password login screen. login() checks both fields, builds a signed JSON
 * request and posts it. uploadResponseHandler parses the reply into the shared respose field and
 * routes on its loginFlag: straight home, to password reset, to data completion, or to
 * LoginSetPasswordActivity. onActivityResult picks up each of those screens' RESULT_OK and
 * continues the chain from that same respose, so the field must live until the chain ends;
 * onSaveInstanceState and onCreate keep it as JSON across recreation. isOldNewPage is the final
 * step: it stores the password, replaces the saved User and opens HomeActivity.
 */
package com.cn.lanlelin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.cn.lanlelin.ui.LoginSetPasswordActivity;
import com.cn.lanlelin.ui.RegisterActivity;
import com.cn.lanlelin.ui.ResetPwdActivity;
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
import org.json.JSONObject;

public class PasswdLoginFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screen apart
     * by them, so the three values must stay distinct.
     */
    public static final int REQUEST_LOGIN_RESET_PASSWD = 1001;
    public static final int REQUEST_LOGIN_COMPLETE = 1002;
    private static final int REQUEST_REST_PWD = 1003;

    private EditText username;
    private EditText password;
    private String userNameText;
    /**
     * Password from the last login attempt, or re-read from preferences after a reset screen
     * returns; isOldNewPage stores this value.
     */
    private String passWordText;
    private TextView findpwd;
    private TextView mregister;
    private Button mbtn_login;
    private User u;
    /**
     * Last parsed login reply, set in onSuccess; every later navigation step and onActivityResult
     * read respose.responseObject, so it must be set before any of them runs.
     */
    private Respose respose;

    public static PasswdLoginFragment newInstance() {
        PasswdLoginFragment fragment = new PasswdLoginFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    public PasswdLoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the reply and password so onActivityResult can still route on loginFlag when
        // the fragment is recreated while a child screen is open.
        if (savedInstanceState != null) {
            respose = gson.fromJson(savedInstanceState.getString("respose"), Respose.class);
            passWordText = savedInstanceState.getString("passWordText");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before any login respose is null, and gson writes it as "null", which fromJson reads
        // back as null.
        outState.putString("respose", gson.toJson(respose));
        outState.putString("passWordText", passWordText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_passwd_login, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findview(view);
    }

    private void findview(View rootView) {
        username = (EditText) rootView.findViewById(R.id.et_username);
        password = (EditText) rootView.findViewById(R.id.et_user_password);
        findpwd = (TextView) rootView.findViewById(R.id.find_pwd);
        mregister = (TextView) rootView.findViewById(R.id.btn_register);
        mbtn_login = (Button) rootView.findViewById(R.id.btn_login);

        findpwd.setOnClickListener(this);
        mregister.setOnClickListener(this);
        mbtn_login.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and only the two navigation cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_login:// 登陆
                login();
                break;
            case R.id.find_pwd:// 找回密码
                intent.setClass(getActivity(), GetBackPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register:// 注册
                intent.setClass(getActivity(), RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Reads both fields and rejects an empty username or a bad password with a toast; otherwise it
     * shows progress and posts the request, and the reply arrives later in uploadResponseHandler.
     */
    private void login() {
        userNameText = username.getText() == null ? "" : username.getText()
                .toString();
        passWordText = password.getText() == null ? "" : password.getText()
                .toString();
        if (TextUtils.isEmpty(userNameText)) {
            showToast("用户名格式不正确！", 2000);
        } else {
            // The pattern allows 6 to 20 characters of any kind: "abc12" (5) fails and "abcdef"
            // (6) passes, and '.' does not match a newline, so a password containing one fails
            // too.
            if (!passWordText.matches("^.{6,20}$")) {
                showToast("密码格式不正确！", 2000);
            } else {
                showLoadProgressDilog();
                JSONObject jsonobj = new JSONObject();
                String sign = null;
                try {
                    jsonobj.put("isEncrypt", "1");
                    jsonobj.put("channelType", "3");
                    jsonobj.put("requestService", "appLogin");
                    JSONObject requestobj = new JSONObject();
                    requestobj.put("name", username.getText().toString());
                    requestobj.put("password", password.getText().toString());
                    // 以名字密码验证方式登录
                    requestobj.put("loginType", "2");
                    jsonobj.put("requestObject", requestobj);
                    // The signature is a keyed digest of the exact serialized envelope, and the
                    // same jsonobj.toString() is sent as requestMessage, so the body must not
                    // change between signing and sending; if building the JSON throws, sign stays
                    // null and the query carries "sign=null".
                    sign = new MD5().getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                L.e("https://online.example/O2O_ECHANNEL/mobile/mobileshop.action"
                        + "?action=trading&sign=" + sign);
                RequestParams params = new RequestParams();
                params.put("requestMessage", jsonobj.toString());
                RenratoApi.post("https://online.example/O2O_ECHANNEL/mobile/mobileshop.action"
                        + "?action=trading&sign="
                        + sign, params, uploadResponseHandler);

            }
        }
    }

    /**
     * Every branch that ends the attempt dismisses the progress dialog that login() showed,
     * including empty replies, parse failures and network failure.
     */
    private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            if (responseString == null || responseString.equals("")) {
                dismissProgressDialog();
                showToast("网络可能出现问题了,请稍后再来！");
            } else {
                // The raw reply goes into preferences under "userinfo" before parsing, so a reply
                // that later fails to parse or reports an error is still stored.
                ShPUtil.setParam(getActivity(), "userinfo", responseString);
                try {
                    respose = gson.fromJson(responseString, Respose.class);
                } catch (JsonSyntaxException e) {
                    dismissProgressDialog();
                    showToast("网络可能出现问题了,请稍后再来！");
                    return;
                }
                // Both result codes must be "0": the outer one for the envelope and the inner
                // responseObject one for the login itself; otherwise that level's resultMessage is
                // toasted.
                if ("0".equals(respose.resultCode)) {
                    if ("0".equals(respose.responseObject.resultCode)) {

                        // "0" logs in directly, "1" and "3" go to password reset, "2" to data
                        // completion, and "4" and "5" to LoginSetPasswordActivity with the auth or
                        // agent DTO; any other flag only dismisses the dialog.
                        if ("0".equals(respose.responseObject.loginFlag)) {
                            volidatePage();
                        } else if ("1".equals(respose.responseObject.loginFlag)) {
                            resetPasswd();
                        } else if ("2".equals(respose.responseObject.loginFlag)) {// 完善资料
                            completeData();
                        } else if ("3".equals(respose.responseObject.loginFlag)) {
                            resetPasswd();
                        } else if ("4".equals(respose.responseObject.loginFlag)) {
                            Intent intent = new Intent(getActivity(),
                                    LoginSetPasswordActivity.class);
                            intent.putExtra("authInfoDTO",
                                    respose.responseObject.authInfoDTO);
                            intent.putExtra("needAgent", false);
                            intent.putExtra("oldPasswd", password.getText()
                                    .toString());
                            startActivityForResult(intent,
                                    REQUEST_LOGIN_RESET_PASSWD);
                        } else if ("5".equals(respose.responseObject.loginFlag)) {
                            Intent intent = new Intent(getActivity(),
                                    LoginSetPasswordActivity.class);
                            intent.putExtra("xxAgentDTO",
                                    respose.responseObject.xxAgentDTO);
                            intent.putExtra("needAgent", true);
                            intent.putExtra("oldPasswd", password.getText()
                                    .toString());
                            startActivityForResult(intent,
                                    REQUEST_LOGIN_RESET_PASSWD);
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
     * Opens ResetPwdActivity with the reply's mobile and action 1; its RESULT_OK comes back under
     * REQUEST_REST_PWD.
     */
    private void resetPasswd() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ResetPwdActivity.class);
        intent.putExtra("mobile", respose.responseObject.userInfo.mobile);
        intent.putExtra("action", 1);
        startActivityForResult(intent, REQUEST_REST_PWD);
    }

    private void volidatePage() {
        isOldNewPage();
    }

    /**
     * Saves passWordText through the preferences manager and fills one User from the reply's
     * userInfo. deleteAll clears earlier User rows before the new one is saved. It then opens
     * HomeActivity and finishes the host activity. A DbException is only printed, so navigation
     * still happens.
     */
    private void isOldNewPage() {
        mPreferencesManager.setUserPwd(passWordText);
        Intent intent = new Intent();
        u = new User();
        u.setCustomId(respose.responseObject.userInfo.customerId);
        u.setUserId(respose.responseObject.userInfo.oldId);
        u.setUserName(respose.responseObject.userInfo.name);
        u.setMobile(respose.responseObject.userInfo.mobile);
        u.setMcity(respose.responseObject.userInfo.cityName);
        try {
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
     * Result code "010021" shows a confirm dialog whose button opens RegisterActivity; any other
     * failure toasts the message, and a message containing "密码不正确" also clears the password field.
     */
    private void goRegest() {
        if (respose.responseObject.resultCode.equals("010021")) {
            getConfirmDialog(getActivity(), null,
                    respose.responseObject.resultMessage, listener, null)
                    .show();
        } else {
            if (respose.responseObject.resultMessage.contains("密码不正确")) {
                password.setText("");
            }
            showToast(respose.responseObject.resultMessage);
        }

    }

    /**
     * Confirm-button handler for the goRegest dialog; it opens registration.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), RegisterActivity.class);
            getActivity().startActivity(intent);
        }
    };

    /**
     * MD5 摘要，返回大写十六进制字符串，失败时返回 null
     */
    public static final String MD5(String input) {

        // 用来将字节转换成 16 进制表示的字符

        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};

        String md = null;

        try {

            // getBytes() uses the platform default charset, so text that is not ASCII can hash
            // differently under different defaults.
            byte[] btInput = input.getBytes();

            // 获取MD5摘要算法的 MessageDigest 对象

            MessageDigest mdInst = MessageDigest.getInstance("MD5");

            // 使用指定的字节更新摘要

            mdInst.update(btInput);

            // 完成摘要计算

            byte[] digest = mdInst.digest();

            // 将摘要转换成16进制形式的字符串 (一个字节转成 16进制后是两个字符)

            int j = digest.length;

            char str[] = new char[j * 2];

            int k = 0;

            // The byte is widened to int with sign extension, so the & 0xf after >>> 4 keeps only
            // the high nibble; for example byte 0xA5 gives 'A' then '5'.
            for (byte byte0 : digest)

            {

                // 右移 4 位 后 按位与 运算 (>>> 无符号右移运算符)

                str[k++] = hexDigits[byte0 >>> 4 & 0xf];

                // 直接按位与 运算

                str[k++] = hexDigits[byte0 & 0xf];

            }

            // 转换结果

            md = new String(str);

        } catch (Exception e)

        {

            e.printStackTrace();

        }

        // Any exception, including the NullPointerException from null input, leaves md as null.
        return md;

    }

    /**
     * Continues the flag chain only when a child screen returns RESULT_OK; any other result leaves
     * the user on this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN_RESET_PASSWD
                && resultCode == Activity.RESULT_OK) {
            // Takes the password from preferences instead of the typed one, so isOldNewPage later
            // stores whatever the preferences manager holds.
            passWordText = mPreferencesManager.getUserPwd();
            // data is dereferenced here, so a child returning RESULT_OK on this request must also
            // return an Intent.
            if (data.hasExtra("userInfo")) {
                UserInfo userInfo = (UserInfo) data
                        .getSerializableExtra("userInfo");
                if (userInfo != null) {
                    respose.responseObject.userInfo = userInfo;
                }
            }
            // Flags "4" and "5" still need data completion after setting the password; any other
            // flag goes home.
            if ("4".equals(respose.responseObject.loginFlag)) {
                completeData();
            } else if ("5".equals(respose.responseObject.loginFlag)) {
                completeData();
            } else {
                isOldNewPage();
            }
        } else if (requestCode == REQUEST_LOGIN_COMPLETE
                && resultCode == Activity.RESULT_OK) {
            // After completion, flags "2" to "5" finish login; flag "0" never reaches completeData
            // and flag "1" only goes through reset.
            if ("5".equals(respose.responseObject.loginFlag)
                    || "4".equals(respose.responseObject.loginFlag)
                    || "2".equals(respose.responseObject.loginFlag)
                    || "3".equals(respose.responseObject.loginFlag)) {
                isOldNewPage();
            }
        } else if (requestCode == REQUEST_REST_PWD
                && resultCode == Activity.RESULT_OK) {
            passWordText = mPreferencesManager.getUserPwd();
            // Flag "1" finishes login after the reset; flag "3" continues to completion, and that
            // screen's return then goes home through the branch above.
            if ("1".equals(respose.responseObject.loginFlag)) {
                isOldNewPage();
            } else if ("3".equals(respose.responseObject.loginFlag)) {
                completeData();
            }
        }
    }

    /**
     * Sends the username field text as mobile, together with the reply's customerId and userInfo;
     * the result returns under REQUEST_LOGIN_COMPLETE.
     */
    private void completeData() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CompleteDataActivity.class);
        intent.putExtra("mobile", username.getText().toString());
        intent.putExtra("customerId", respose.responseObject.userInfo.customerId);
        intent.putExtra("userInfo", respose.responseObject.userInfo);
        startActivityForResult(intent, REQUEST_LOGIN_COMPLETE);
    }
}
