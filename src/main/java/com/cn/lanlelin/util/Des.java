/*
 * Encrypts a string with single DES in ECB mode with PKCS5 padding under a fixed key, and returns
 * the result as Base64 without line wraps.
 */
package com.cn.lanlelin.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 敏感字段 DES 加密（DES/ECB/PKCS5Padding，结果 Base64），服务端用同一密钥解密
 */
public class Des {
	private static final String KEY = "YOUR_DES";

	public static String encrypt(String data) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec reads the first 8 bytes of the UTF-8 key.
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
