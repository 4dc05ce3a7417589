/*
 * Groups a result code and message with optional login flag, count, point values and UserInfo,
 * AuthInfoDTO and XXAngent objects, all as public fields without accessors.
 */
package com.cn.lanlelin.javabean;

public class ResponseObject {
	 public String resultCode;
	 
	 public String resultMessage;
	 
	 public String loginFlag;//是否登录
	 
	 public UserInfo userInfo;
	 
	 public AuthInfoDTO authInfoDTO;
	 public String count;
	 
	 public XXAngent xxAgentDTO;
	 
	 public String totalPoint;
	 public String availablePoint;
	 
	 
}
