/*
 * Handles "tyAliPay": it takes a prebuilt order string from args[0].odstr and runs the Alipay
 * SDK's PayTask on a worker thread. The result string is posted to mHandler, which answers the
 * stored callback and, on status "9000", sends a "com.zhifubao" broadcast. getPayInfo is a
 * server-driven path: it fetches the order fields and a private key, builds the string with
 * getOrderInfo, and calls pay. execute sets mContext and mcall, which the handler reads later, so
 * they must be set before a result arrives.
 */
package com.cn.lanlelin.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.dialog.DialogHelp;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.cn.lanlelin.util.PayResult;
import com.cn.lanlelin.util.SignUtils;
import com.cn.lanlelin.util.ToastCommom;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TyAliPay extends CordovaPlugin {
	/**
	 * Filled by getPayInfo from the server response and read by sign; empty until then.
	 */
	public String rsa_private = "";

	/**
	 * Message "what" code marking an SDK pay result for mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private Activity mContext;
	private CallbackContext mcall;
	private String out_trade_no = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw SDK result string; only its resultStatus decides the
				// branch below.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功跳转等逻辑
						ToastCommom.createToastConfig().ToastShow(mContext, "支付成功");
						// The callback gets the status string. The "com.zhifubao" broadcast goes
						// out in both branches, and the activity is also finished unless
						// AppConfigs.title_alipay is "我的".
						mcall.success(resultStatus);
					if (AppConfigs.title_alipay.equals("我的")) {
						Intent intent = new Intent("com.zhifubao");
						intent.putExtra("payresult", "alipay");
						mContext.sendBroadcast(intent);
					} else {
						Intent intent = new Intent("com.zhifubao");
						intent.putExtra("payresult", "alipay");
						mContext.sendBroadcast(intent);
						mContext.finish();
					}

				} else {
					// Every status other than "9000", including "8000" (pending), goes to the
					// error callback with the raw status; only the toast text differs.
					mcall.error(resultStatus);
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastCommom.createToastConfig().ToastShow(mContext, "支付结果确认中");

					} else {
						// 其他值判断为支付失败
						ToastCommom.createToastConfig().ToastShow(mContext, "支付失败");

					}
				}
				break;
			}
			

			default:
				break;
			}
		};
	};

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean is = false;
		if (action.equals("tyAliPay")) {
			mContext = cordova.getActivity();
			mcall = callbackContext;
			L.e(args.toString());
			String payinfo = args.getJSONObject(0).getString("odstr");
			pay(payinfo);
			is = true;
		}
		return is;
	}

	/**
	 * 从服务端获取支付宝订单参数并发起支付
	 * 
	 * @param olderId 订单号
	 */
	private void getPayInfo(String olderId) {
		// A shared dialog helper; it is dismissed at the start of each response callback below.
		DialogHelp.showLoadProgressDilog(cordova.getActivity());
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "getReqAlipayParamsStr");
			jsonobj.put("customerId", AppConfigs.CSID);

			JSONObject requestobj = new JSONObject();
			requestobj.put("orderNo", olderId);
			jsonobj.put("requestObject", requestobj);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Same scheme as the other requests: a keyed digest of the exact JSON text sent as
		// requestMessage.
		String sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
		RequestParams mRequst = new RequestParams();
		mRequst.put("requestMessage", jsonobj.toString());
		L.e("=========" + jsonobj);
		RenratoApi.post("https://service.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign,
				mRequst, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						L.e(response.toString());
						DialogHelp.dismissProgressDialog();
						if (response != null) {
							try {
								if (response.getString("resultCode").equals("0")) {
									JSONObject jsonobj = response.getJSONObject("responseObject");
									// The key is kept in rsa_private for sign(); seven other
									// fields build the order string.
									rsa_private = jsonobj.getString("privateKey");
									String orderInfo = getOrderInfo(jsonobj.getString("subject"),
											jsonobj.getString("body"), jsonobj.getString("totalFee"),
											jsonobj.getString("partner"), jsonobj.getString("sellerId"),
											jsonobj.getString("outTradeNo"), jsonobj.getString("notifyUrl"));
									pay(orderInfo);
								} else {
									mcall.error(response.optString("resultMessage"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mcall.error("支付失败");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						DialogHelp.dismissProgressDialog();
						mcall.error("网络可能出现问题了,请稍后再来！");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						DialogHelp.dismissProgressDialog();
						mcall.error("网络可能出现问题了,请稍后再来！");
					}
				});

	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void pay(final String orderInfo) {
		// PayTask.pay runs on a new thread. Its result is passed back by Message so the callback
		// and toasts run in mHandler rather than on that thread. Each call starts its own thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mContext);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String getOrderInfo(String subject, String body, String price,String partner,String seller_id,String out_trade_no,String notify_url) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller_id + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo +="&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// Each value is quoted and joined with "&". For example, partner p and seller s give
		// partner="p"&seller_id="s"&..., followed by fixed service, payment type, charset and a
		// 30-minute timeout for unpaid orders.
		return orderInfo;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		// Uses rsa_private, so it only has the server's key after getPayInfo has stored one.
		return SignUtils.sign(content, rsa_private);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Already formatted as a key="value" pair, matching the format of getOrderInfo.
		return "sign_type=\"RSA\"";
	}
}
