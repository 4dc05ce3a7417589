/* Stand-in for Baidu Frontia's WeChat share entry (not served): hands the incoming intent to the
 * served WeChat SDK with the WEIXIN client id and closes once it is handled. */
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FrontiaWeixinShareActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	/** True when the intent carried a WeChat request or answer. */
	protected boolean handleIntent() {
		String appId = Frontia.getSocialShare().getClientId(FrontiaAuthorization.MediaType.WEIXIN.toString());
		return WXAPIFactory.createWXAPI(this, appId).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("FrontiaWeixinShare", "weixin share errCode " + resp.errCode);
	}
}
