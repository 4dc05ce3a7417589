/*
 * Base fragment that keeps its host as a SuperBaseActivity and shows a network warning each time
 * its view is created, sending toasts through the host. A host of any other type makes the cast in
 * onCreate throw ClassCastException.
 */
package com.cn.lanlelin.ui;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.lanlelin.util.NetWorkUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SuperBaseFragment extends Fragment {
	public SuperBaseActivity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (SuperBaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base Fragment.onCreateView returns null, so a subclass that overrides it without
		// calling super skips this network check.
		isnetwork();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/** 判断网络是否可用 **/
	private void isnetwork() {
		if (!NetWorkUtils.isConnected(mActivity)) {
			showToast("网络可能出现问题了,请稍后再来！", 1000);
		}
	}

	public void showToast(String text, int duration) {
		mActivity.showToast(text, duration);
	}
}
