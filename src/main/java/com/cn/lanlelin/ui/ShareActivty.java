/*
 * Shows the activity_share layout and places a new ShareFragment into its R.id.con container
 * through the framework FragmentManager.
 */
package com.cn.lanlelin.ui;

import android.os.Bundle;

import com.cn.lanlelin.fragment.ShareFragment;
import com.renrato.app.R;

public class ShareActivty extends LinkCordovaActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_share);
		 ShareFragment share = new ShareFragment();
		 getFragmentManager().beginTransaction().replace(R.id.con, share).commit();
	}
}
