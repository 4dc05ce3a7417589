/*
 * Answers "doSignin" by reading the "userinfo" shared-preference value and returning it to
 * JavaScript as a JSON object.
 */
package com.cn.lanlelin.plugin;

import com.cn.lanlelin.util.ShPUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Signin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean is = false;
		if (action.equals("doSignin")) { 
			String pass =  String.valueOf(ShPUtil.getParam(cordova.getActivity(),"userinfo", ""));
			// An unset value ("") becomes "{}", so the caller gets an empty object; text that is
			// not valid JSON makes the next line throw.
			pass = pass.equals("")?"{}":pass;
			callbackContext.success(new JSONObject(pass));
			is = true;
		}
		return is;
	}
}
