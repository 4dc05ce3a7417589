/*
 * Shows the shared Cordova web view inside its own layout, with a title text, a back button, a
 * home button and a customer-service icon. Each live instance is kept in the static activityList
 * from onCreate until onDestroy, so other code can reach open pages. The back button walks the web
 * history before it closes the screen.
 */
package com.cn.lanlelin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.lanlelin.view.QrwPopWindow;
import com.renrato.app.R;

import java.util.ArrayList;
import java.util.List;

public class LinkCordovaActivity extends BaseCordovaActivity implements View.OnClickListener {
	public static List<LinkCordovaActivity> activityList = new ArrayList<>();
	public Button backHome;
	private ImageButton backBtn;
	private FrameLayout fl;
	private TextView title_tv;
	public ImageView kuFu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added before the layout is set, and removed again in onDestroy.
		activityList.add(this);
		setContentView(R.layout.base_view_new);
		titleBar.setVisibility(View.GONE);
		
		fl = (FrameLayout) findViewById(R.id.frameLayout);
		backHome = (Button) findViewById(R.id.btn_home);
		backBtn = (ImageButton) findViewById(R.id.btn_back);
		title_tv = (TextView) findViewById(R.id.title_tv);
		kuFu = (ImageView) findViewById(R.id.costomer);
		kuFu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup gets the web view and is anchored to the customer-service icon.
				QrwPopWindow addPopWindow=new QrwPopWindow(LinkCordovaActivity.this, appView,null,"");
				addPopWindow.showPopupWindow(LinkCordovaActivity.this, kuFu);
			}
		});
		backHome.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		// appView comes from the base class and is placed in the frame as the page body.
		fl.addView(appView.getView());

	}
	

	/**
	 * 加载url
	 * 
	 * @param url
	 */
	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}
	public void setText(String title){
		title_tv.setText(title);
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Goes back a page while the web view has history, and finishes only when none is
			// left.
			if(appView.canGoBack()){
				appView.backHistory();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}
}
