/*
 * Computes a signature as the MD5 of content followed by key, returned as lowercase hex.
 */
package com.cn.lanlelin.util;

import java.security.MessageDigest;

/**
 * 请求签名
 */
public class MD5 {

	/**
	 * 对 content + key 做MD5，返回小写十六进制串
	 */
	public String getKeyedDigest(String key, String content) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((content + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// OR-ing with 0x100 forces three hex digits so that substring(1) keeps exactly
				// two; for example, 0x0a becomes "10a" and then "0a".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
