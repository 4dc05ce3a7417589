/*
 * Shows the first-run guide with the title bar hidden. Its start button records that the guide was
 * seen, opens the login page and closes the guide.
 */
package com.cn.lanlelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renrato.app.R;

/**
 * 首次启动引导页
 */
public class GuideActivity extends SuperBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		titleBar.setVisibility(View.GONE);
		Button btnStart = (Button) findViewById(R.id.btn_guide_start);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 记录引导已看过，下次启动不再显示
				mPreferencesManager.setIndexed();
				startActivity(new Intent(GuideActivity.this, NewLoginActivity.class));
				// Finishing keeps the guide out of the back stack.
				finish();
			}
		});
	}
}
