/*
 * Handles the "wxpay" action: it posts a signed unified-order request with the order number and
 * the device's local IP to the shop service, and on a "0" result passes the returned prepay fields
 * to the WeChat SDK. The callback is kept in mcall because the answer arrives later in the HTTP
 * handler. Each handled outcome (service error, JSON error, network failure, SDK send) reports
 * through mcall and dismisses the progress dialog that getPreId shows first.
 */
package com.cn.lanlelin.plugin;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.dialog.CustomProgressDialog;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.cn.lanlelin.util.NetWorkUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayShowPlugin extends CordovaPlugin {

    /**
     * Callback of the most recent "wxpay" call; each call overwrites it, so if two payments
     * overlap only the newest caller gets answers.
     */
    private CallbackContext mcall;
    /**
     * Null between payments: showLoadProgressDilog creates it on demand and dismissProgressDialog
     * resets it to null.
     */
    private CustomProgressDialog progressDialog;
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean is = false;
		if (action.equals("wxpay")) {
			 mcall = callbackContext;
			L.e(args.toString());
			 L.e( NetWorkUtils.getLocalIpAddress(cordova.getActivity()));
			 getPreId(args.getString(0),NetWorkUtils.getLocalIpAddress(cordova.getActivity()));
			is = true;
		}
		return is;
	}

	/**
	 * 向服务端统一下单，获取prepayId
	 * 
	 * @param olderId 订单号
	 * @param cId 客户端IP
	 */
	private void getPreId(String olderId,String cId) {
		// Shown before the request starts; each failure branch in the handler below dismisses it
		// again.
		showLoadProgressDilog();
		 JSONObject jsonobj = new JSONObject();
			try {
				jsonobj.put("channelType", "3");
				jsonobj.put("requestService", "weixinAppPayUnifiedOrder");
				jsonobj.put("customerId", AppConfigs.CSID);
				
				JSONObject requestobj = new JSONObject();
				requestobj.put("orderNo", olderId);
				requestobj.put("customerIp", cId);
				requestobj.put("attach", "支付功能");
				jsonobj.put("requestObject", requestobj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The sign query parameter is a keyed digest over exactly the JSON text sent as
			// requestMessage, so both must come from the same jsonobj with no change in between.
			String sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
			RequestParams mRequst = new RequestParams();
			mRequst.put("requestMessage",jsonobj.toString());
			L.e("=========" + jsonobj);
			RenratoApi.post("https://service.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign ,
					mRequst, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							L.e(response.toString());
							try {
								  // Only resultCode "0" counts as success. Any other code passes
								  // the server's resultMessage (or "" via optString) to the error
								  // callback. A missing resultCode or prepay field throws
								  // JSONException and ends in the generic failure below.
								  if(response.getString("resultCode").equals("0")){
									  JSONObject jsonobj = response.getJSONObject("responseObject");
									  sendWxPay(jsonobj.getString("prepayId"), jsonobj.getString("noncestr"), jsonobj.getString("sign"), jsonobj.getString("timestamp"), jsonobj.getString("orderNo"));
		                         }else{
									  dismissProgressDialog();
									  mcall.error(response.optString("resultMessage"));
								  }
							} catch (JSONException e) {
								e.printStackTrace();
								dismissProgressDialog();
								mcall.error("支付失败");
							}
					
						}

						// Both failure overloads (JSON error body or plain text body) are handled
						// the same way.
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							dismissProgressDialog();
							mcall.error("网络可能出现问题了,请稍后再来！");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							dismissProgressDialog();
							mcall.error("网络可能出现问题了,请稍后再来！");
						}
					});
	
	}

	/**
	 * Fills a PayReq from the server-issued prepay id, nonce, timestamp and sign plus fixed app
	 * and partner ids. Success "1" only means sendReq accepted the request; it does not confirm
	 * payment. Any other outcome reports "0".
	 */
	private void sendWxPay(String preId, String nonceStr, String sign, String timeStamp, String orderNo) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(cordova.getActivity(), null);
		PayReq req = new PayReq();

		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";// 商家id
		req.prepayId = preId;// 预支付交易会话ID
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;

		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		if (msgApi.sendReq(req)) {
			mcall.success("1");
		} else {
			mcall.error("0");
		}
		dismissProgressDialog();
	}
	/**
	 * Reuses an existing dialog. Any exception while creating or showing it is swallowed, so a
	 * dialog problem does not block the order request.
	 */
	public void showLoadProgressDilog() {
		try {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog
						.createDialog(cordova.getActivity());
				progressDialog.setMessage("正在调起支付,请耐心等候....");
			}
			progressDialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * Setting the field to null makes the next showLoadProgressDilog build a fresh dialog.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
