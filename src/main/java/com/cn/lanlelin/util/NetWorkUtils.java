/*
 * Reports connectivity from the active network: whether it is connected, a label for its
 * generation, and the device's IPv4 address. getLocalIpAddress uses GetNetworkType to choose
 * between the Wi-Fi manager and a scan of the network interfaces.
 */
package com.cn.lanlelin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态工具类
 */
public class NetWorkUtils {

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service gives null, which the callers here treat as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型："WIFI"、"2G"、"3G"、"4G"，无网络时为""
	 */
	public static String GetNetworkType(Context context) {
		String strNetworkType = "";
		NetworkInfo info = getActiveInfo(context);
		// A network that exists but is not connected also returns "".
		if (info == null || !info.isConnected()) {
			return strNetworkType;
		}
		// Network types other than Wi-Fi and mobile leave the result as "".
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			strNetworkType = "WIFI";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				strNetworkType = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				strNetworkType = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				strNetworkType = "4G";
				break;
			default:
				// 中国移动/联通/电信的3G制式
				String name = info.getSubtypeName();
				if ("TD-SCDMA".equalsIgnoreCase(name) || "WCDMA".equalsIgnoreCase(name)
						|| "CDMA2000".equalsIgnoreCase(name)) {
					strNetworkType = "3G";
				} else {
					// An unrecognized subtype returns the system's subtype name unchanged.
					strNetworkType = name;
				}
				break;
			}
		}
		return strNetworkType;
	}

	/**
	 * 本机IP：WIFI下取WifiManager的地址，否则取第一个非回环的IPv4地址
	 */
	public static String getLocalIpAddress(Context context) {
		if ("WIFI".equals(GetNetworkType(context))) {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			int ip = wm.getConnectionInfo().getIpAddress();
			// The int holds the address lowest byte first; for example, 0x0100A8C0 gives
			// 192.168.0.1.
			return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
		}
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Four address bytes means IPv4; the first match in interface order wins.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
		// Null when no such address exists or the scan throws.
		return null;
	}
}
