/* Stand-in for the AndPermission library of the version the code calls (not served): runtime
 * permissions over the platform's own calls (API 23+), and a dialog leading to this app's settings. */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

	public static boolean hasPermission(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		for (String p : permissions) {
			if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static Request with(Activity activity) {
		return new Request(activity);
	}

	/** All granted: onSucceed with them; otherwise onFailed with the denied ones. */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			PermissionListener listener) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			(grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
		}
		if (denied.isEmpty()) {
			listener.onSucceed(requestCode, granted);
		} else {
			listener.onFailed(requestCode, denied);
		}
	}

	/** True if one of them is denied and the system would no longer ask (the user chose "don't ask again"). */
	public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		for (String p : deniedPermissions) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED
					&& !activity.shouldShowRequestPermissionRationale(p)) {
				return true;
			}
		}
		return false;
	}

	public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
		return new SettingDialog(activity, requestCode);
	}

	public static class Request {
		private final Activity activity;
		private int requestCode;
		private String[] permissions = new String[0];

		Request(Activity activity) {
			this.activity = activity;
		}

		public Request requestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public Request permission(String... permissions) {
			this.permissions = permissions;
			return this;
		}

		/** Before API 23 permissions are granted at install, so the result is delivered at once. */
		public void send() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				activity.requestPermissions(permissions, requestCode);
			} else {
				int[] results = new int[permissions.length];
				Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
				activity.onRequestPermissionsResult(requestCode, permissions, results);
			}
		}
	}

	public static class SettingDialog {
		private final Activity activity;
		private final int requestCode;
		private final AlertDialog.Builder builder;

		SettingDialog(Activity activity, int requestCode) {
			this.activity = activity;
			this.requestCode = requestCode;
			this.builder = new AlertDialog.Builder(activity);
		}

		public SettingDialog setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public SettingDialog setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		/** The positive button opens this app's settings page, for the result under requestCode. */
		public SettingDialog setPositiveButton(String text) {
			builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.fromParts("package", activity.getPackageName(), null));
					activity.startActivityForResult(intent, requestCode);
				}
			});
			return this;
		}

		public void show() {
			builder.show();
		}
	}
}
