/*
 * Shares content that a web page passes as JSON, using the Frontia social share SDK. share parses
 * the title, text and link with fallbacks, attaches the app icon as the image, registers client
 * ids for Weibo and WeChat, then shows a chooser. The chosen row indexes the parallel NAMES and
 * MEDIAS arrays, and the outcome is reported in a toast.
 */
package com.cn.lanlelin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.L;
import com.renrato.app.R;
import com.renrato.app.util.BDPushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享网页传来的分享信息（getShareInfo），渠道由用户选择
 */
public class ShareUtils {
	/**
	 * NAMES and MEDIAS are parallel: one dialog row index picks both the label and the media type,
	 * so keep the two arrays in the same length and order.
	 */
	private static final String[] NAMES = {"微信好友", "微信朋友圈", "新浪微博", "QQ好友", "QQ空间", "短信"};
	private static final String[] MEDIAS = {
			FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(),
			FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
			FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
			FrontiaAuthorization.MediaType.QQFRIEND.toString(),
			FrontiaAuthorization.MediaType.QZONE.toString(),
			FrontiaAuthorization.MediaType.SMS.toString()};

	/**
	 * @param json 页面的分享信息：title、content(或desc)、url(或link)
	 */
	public static void share(final Activity activity, String json) {
		final FrontiaSocialShareContent content = new FrontiaSocialShareContent();
		try {
			JSONObject obj = new JSONObject(json);
			content.setTitle(obj.optString("title", "来自示例平台的分享"));
			// Uses "content" if present, otherwise "desc", and gives "" if neither exists.
			content.setContent(obj.has("content") ? obj.optString("content") : obj.optString("desc"));
			// Likewise uses "url", then "link", then the download address from AppConfigs, which
			// stays "" unless it has been assigned.
			content.setLinkUrl(obj.has("url") ? obj.optString("url")
					: obj.optString("link", AppConfigs.DWONLOAD_URLs));
		} catch (JSONException e) {
			// Invalid JSON is logged and no dialog appears.
			L.e("share info " + json);
			return;
		}
		content.setImageData(BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.icon_renrato2));
		final FrontiaSocialShare socialShare = Frontia.getSocialShare();
		socialShare.setContext(activity);
		socialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				BDPushUtils.getMetaValue(activity, "api_key"));
		socialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),
				"WEIXIN_APP_ID_PLACEHOLDER");
		socialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
				"WEIXIN_APP_ID_PLACEHOLDER");
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Success, failure and cancel each show their own toast; a failure also
						// logs its error code.
						socialShare.share(content, MEDIAS[which], new FrontiaSocialShareListener() {
							@Override
							public void onSuccess() {
								Toast.makeText(activity, "分享成功！", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onFailure(int errCode, String errMsg) {
								L.e("share errCode " + errCode);
								Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onCancel() {
								Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
							}
						}, true);
					}
				}).show();
	}
}
