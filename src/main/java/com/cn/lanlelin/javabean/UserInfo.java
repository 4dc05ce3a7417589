/*
 * Holds the user profile from the login reply. The fields are public and named exactly as in the
 * server JSON, so Gson can fill them by name.
 */
package com.cn.lanlelin.javabean;

import java.io.Serializable;

/**
 * 登录返回的 userInfo，字段名与服务端 JSON 一致（Gson 填充）
 */
public class UserInfo implements Serializable {
	/**
	 * Pinned so that Java serialization does not derive an id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	public String customerId;// 客户编号
	public String oldId;// 用户编号
	public String name;// 用户名
	public String mobile;// 手机号
	public String cityName;// 所在城市
	public String nickName;// 昵称
	public String realName;// 真实姓名
	public String idNo;// 身份证号
	public String email;
	public String address;

	public String getNickName() {
		return nickName;
	}

	public String getRealName() {
		return realName;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}
}
