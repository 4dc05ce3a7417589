/*
 * Holds regular-expression strings for validating form input such as phone numbers, Chinese names,
 * passwords, e-mail, postal codes and ID numbers. It also has a separate phone check that uses no
 * regex.
 */
package com.renrato.app.util;

/**
 * 正则校验工具类
 *
 */
public class MatcherUtil {

	/**
	 * 手机格式校验
	 */
	public static final String r_mobile = "^0?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$";

	/**
	 * 汉字格式校验
	 */
	public static final String r_chinese = "^[\u4e00-\u9fa5]{2,5}$";

	/**
	 * 用户名格式校验
	 */
	public static final String r_userName = "^[0-9a-zA-Z]{4,20}$";

	/**
	 * 密码格式校验
	 */
	public static final String r_password = "^.{6,20}$";

	/**
	 * 邮箱格式校验
	 */
	public static final String r_email = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

	/**
	 * 中文与英文地址校验
	 */
	public static final String r_address = "^(?=.*?[\u4e00-\u9fa5])[\\dA-Za-z\u4e00-\u9fa5]+$";

	/**
	 * 车辆VIN单据号校验
	 */
	public static final String r_carSequenceNo = "^\\d{6,20}$";

	/**
	 * 邮政编码校验
	 */
	public static final String r_zipCode = "^[1-9]\\d{5}$";

	/**
	 * 15位或18位身份证校验
	 */
	public static final String r_IDCard = "^\\d{15}|\\d{17}(\\d|X){1}$";

	/**
	 * 参保人数校验，1-100
	 */
	public static final String r_age = "^(?:1|[1-9][0-9]?|100)$";

	/**
	 * 发动机号校验
	 */
	public static final String r_engineNo = "^[0-9a-zA-Z]+$";

	/**
	 * 工号
	 */
	public static final String r_officerCard = "^[0-9]\\d{8}$";

	/**
	 * 手机号验证
	 */
	public static boolean isMobileNum(String mobiles) {
		// True only for a non-null string of exactly 11 characters whose first character is 1. For
		// example, "10000000000" passes and "20000000000" fails. The other characters are not
		// examined.
		boolean flag = false;
		if (mobiles != null && !mobiles.equals("")) {
			String str = mobiles.substring(0, 1);
			if ("1".equals(str) && mobiles.length() == 11) {
				flag = true;
			}
		}
		return flag;
	}
}
