/*
 * Handles "doTitle" by passing args[0] as a "title" message to the other Cordova plugins through
 * cordova.onMessage; the JS callback is never called.
 */
package com.cn.lanlelin.plugin;

import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.ShPUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class TitleCordova extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean is = false;
		if (action.equals("doTitle")) {
			L.e(args.toString());
			// toString accepts any JSON type in args[0]; for example, the number 5 is sent as "5".
			cordova.onMessage("title", args.get(0).toString());
			is = true;
		}
		return is;
	}
	private void echo(CallbackContext callbackContext ){
		String userinfo = (String) ShPUtil.getParam(cordova.getActivity(), "userinfo", "");
			callbackContext.success(userinfo);
	}
}
