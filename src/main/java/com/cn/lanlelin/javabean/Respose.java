/*
 * Wraps a top-level result code and message around a nested ResponseObject payload.
 */
package com.cn.lanlelin.javabean;

public class Respose {
	 public String resultCode;
	 
	 public String resultMessage;
	 
	 public ResponseObject responseObject;
	 
}
