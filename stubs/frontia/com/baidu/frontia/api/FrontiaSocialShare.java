/* Stand-in for Baidu Frontia social share (not served): hands title, text and link to the
 * platform share sheet (ACTION_SEND), whatever the target, and tells the listener. */
package com.baidu.frontia.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FrontiaSocialShare {
	private static final int ERROR_NO_SHARE_APP = -1;
	private Context context;
	private final Map<String, String> clientIds = new HashMap<String, String>();

	public void setContext(Context context) {
		this.context = context;
	}

	/** App ids per target; the WeChat entry activity reads the WEIXIN one. */
	public void setClientId(String mediaType, String clientId) {
		clientIds.put(mediaType, clientId);
	}

	public String getClientId(String mediaType) {
		return clientIds.get(mediaType);
	}

	/** mediaType only labels the request here: the user picks the app in the sheet. */
	public void share(FrontiaSocialShareContent content, String mediaType,
			FrontiaSocialShareListener listener, boolean showChooser) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
		String text = content.getContent() == null ? "" : content.getContent();
		if (!TextUtils.isEmpty(content.getLinkUrl())) {
			text = text + "\n" + content.getLinkUrl();
		}
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent intent = showChooser ? Intent.createChooser(send, content.getTitle()) : send;
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (listener != null) {
				listener.onFailure(ERROR_NO_SHARE_APP, e.getMessage());
			}
			return;
		}
		// Here onSuccess comes as soon as the sheet opens, and onCancel never fires; Frontia
		// reports how the share actually ended.
		if (listener != null) {
			listener.onSuccess();
		}
	}
}
