/*
 * Hands a server-prepared payment order to the installed WeChat app through its open SDK and tells
 * the page whether the request was dispatched.
 */
package com.cn.lanlelin.plugin;

import com.cn.lanlelin.dialog.CustomProgressDialog;
import com.cn.lanlelin.util.L;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxPay extends CordovaPlugin{

    private CallbackContext mcall;
    private CustomProgressDialog progressDialog;

    /**
     * Only "wxPay" is handled. appid, partnerid, prepayid, noncestr, sign and timestamp must all
     * be in args[0], or getString throws JSONException before anything is sent. Other actions
     * return false.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        if (action.equals("wxPay")) {
            L.e(args.toString());
            mcall = callbackContext;
            JSONObject jsonobj = args.getJSONObject(0);
            sendWxPay(jsonobj.getString("appid"), jsonobj.getString("partnerid"), jsonobj.getString("prepayid"), jsonobj.getString("noncestr"), jsonobj.getString("sign"), jsonobj.getString("timestamp"));
            return true;
        }
        return false;
    }

    /**
     * sendReq only reports whether the request reached the app, so "1" means dispatched, not paid.
     * packageValue is fixed to "Sign=WXPay".
     */
    private void sendWxPay(String appid, String partnerid, String prepayid, String noncestr, String sign, String timestamp){
        IWXAPI msgApi = WXAPIFactory.createWXAPI(cordova.getActivity(), "YOUR_WECHAT_APP_ID");
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        if (msgApi.sendReq(req)) {
            mcall.success("1");
        } else {
            mcall.error("0");
        }
        dismissProgressDialog();
    }

    /**
     * Builds the dialog lazily and reuses it; exceptions while showing are swallowed.
     */
    public void showLoadProgressDilog() {
        try {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createDialog(cordova.getActivity());
                progressDialog.setMessage("正在调起支付,请耐心等候....");
            }
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Nulling the field makes the next show build a fresh dialog.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
