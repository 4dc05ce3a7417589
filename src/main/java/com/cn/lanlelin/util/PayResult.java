/*
 * Splits an Alipay result string into its resultStatus and result values; the constructor calls
 * getValue once per key, and a field stays null when the input is empty or its key is absent.
 */
package com.cn.lanlelin.util;

import android.text.TextUtils;

/**
 * 支付宝支付结果：resultStatus={…};result={…};memo={…}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={…} 花括号中的内容，值以 "};" 或最后一个 "}" 结束
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		// A key counts only at the very start or right after a semicolon, so result={ is not
		// matched inside resultStatus={.
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix) + 1;
		if (!raw.startsWith(prefix, start)) {
			return null;
		}
		start += prefix.length();
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		return end < start ? null : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
