/*
 * Holds the agent code returned at login and the salesmen the agent may bind, each salesman as a
 * code-and-name pair.
 */
package com.cn.lanlelin.javabean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录返回的 xxAgentDTO（代理人及可绑定的业务员）
 */
public class XXAngent implements Serializable {
	private static final long serialVersionUID = 1L;

	private String xxAgentCode;// 代理人编号
	/**
	 * Null when the reply omits the list, since nothing here initializes it.
	 */
	private List<Salesman> salesmanList;// 可绑定的业务员

	public String getXxAgentCode() {
		return xxAgentCode;
	}

	public List<Salesman> getSalesmanList() {
		return salesmanList;
	}

	public static class Salesman implements Serializable {
		private static final long serialVersionUID = 1L;

		private String code;// 业务员编号
		private String value;// 业务员名称

		public String getCode() {
			return code;
		}

		public String getValue() {
			return value;
		}
	}
}
