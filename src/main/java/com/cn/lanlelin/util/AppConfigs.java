package com.cn.lanlelin.util;

/**
 * 全局配置与运行时共享值
 */
public class AppConfigs {
	/** 当前登录客户的customerId，HomeActivity进入时设置 */
	public static String CSID;
	/** 打开网页的来源页面标识 */
	public static String from_a;
	/** 当前首页标签标题，支付宝支付结果据此决定是否关闭页面 */
	public static String title_alipay = "";
	/** 应用下载地址，版本检查时得到，分享时使用 */
	public static String DWONLOAD_URLs = "";
	/** 切换到首页标签时发送的广播 */
	public static final String ACTION_FLASH = "com.renrato.app.ACTION_FLASH";
	/** assets中自带网页包的版本号 */
	public static final String DEFAULT_KEY_VERSION = "1.0.0";
}
