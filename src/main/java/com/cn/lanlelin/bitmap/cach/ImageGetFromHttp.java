/*
 * Downloads and decodes one image over HttpURLConnection. It returns null on a non-200 reply, on
 * any exception, or on data that cannot be decoded, and logs the first two cases.
 */
package com.cn.lanlelin.bitmap.cach;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cn.lanlelin.util.L;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片
 */
public class ImageGetFromHttp {

	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 s to connect and up to 20 s between reads.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				L.e("downloadBitmap " + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			L.e("downloadBitmap " + url + " " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				// Runs on every exit path, including the early non-200 return.
				conn.disconnect();
			}
		}
	}
}
