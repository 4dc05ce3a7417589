/*
 * Holds the staff number and name from the employee part of the login reply, read-only and
 * serializable.
 */
package com.cn.lanlelin.javabean;

import java.io.Serializable;

/**
 * 登录返回的 authInfoDTO（内部员工信息）
 */
public class AuthInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String empNo;// 工号
	private String name;// 姓名

	public String getEmpNo() {
		return empNo;
	}

	public String getName() {
		return name;
	}
}
