/* Stand-in for the AndPermission library of the version the code calls (not served): outcome of one request. */
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {
	void onSucceed(int requestCode, List<String> grantPermissions);

	void onFailed(int requestCode, List<String> deniedPermissions);
}
