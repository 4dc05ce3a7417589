/* Stand-in for Baidu Frontia (not served): entry point holding the one social-share service. */
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {
	private static final FrontiaSocialShare sSocialShare = new FrontiaSocialShare();

	/** The api key is for the remote service, which the share sheet does not need. */
	public static boolean init(Context context, String apiKey) {
		sSocialShare.setContext(context.getApplicationContext());
		return true;
	}

	public static FrontiaSocialShare getSocialShare() {
		return sSocialShare;
	}
}
