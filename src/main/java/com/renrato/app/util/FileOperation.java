package com.renrato.app.util;

import android.os.Environment;

public class FileOperation {
	/**
	 * 监测是否有SD卡
	 * 
	 * @return
	 */
	public static boolean hasSDcard() {

		// True only for read-write mounting; read-only media counts as absent.
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	public static String getFileName(String URL) {
		if (URL == null) {
			return null;
		}
		int indexOfLastSlash = URL.lastIndexOf("/");
		// With no slash lastIndexOf gives -1, so the whole string is returned; a trailing slash
		// yields "".
		String filename = URL.substring(indexOfLastSlash + 1);
		return filename;
	}

	/**
	 * 返回小图Url
	 * 
	 * @param sourceUrl
	 * @return
	 */
	public static String getThumbUrl(String sourceUrl) {
		// With no dot, insert at -1 throws; a dot in the host but not the path puts "_s" inside
		// the host.
		int dotPos = sourceUrl.lastIndexOf(".");
		StringBuilder sb = new StringBuilder(sourceUrl);
		sb.insert(dotPos, "_s");
		String thumbnailUrl = sb.toString();
		return thumbnailUrl;
	}

	/**
	 * 获取Url主机路径,此处规定http://或https://开头,/结尾
	 * 
	 * @param url
	 * @return
	 */
	public static String getHostUrl(String url) {
		if (url == null || url.length() < 8) {
			return null;
		}
		int crossLine1 = url.substring(8).indexOf("/"); // 获取主机相对于http://或https://开头的所在位置
		// If no slash follows, indexOf is -1 and the result is the first 7 characters.
		url = url.substring(0, crossLine1 + 8);
		return url;
	}

	/**
	 * 获取Url中主机之后的路径
	 * 
	 * @param url
	 * @return
	 */
	public static String getHeadPortrait(String url) {
		if (url == null || url.length() < 8) {
			return null;
		}
		int crossLine1 = url.substring(8).indexOf("/"); // 获取主机相对于http://或https://开头的所在位置
		url = url.substring(crossLine1 + 8, url.length());
		return url;
	}
}
