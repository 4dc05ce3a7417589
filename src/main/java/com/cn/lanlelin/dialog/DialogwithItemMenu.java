/*
 * Full-screen menu dialog that builds one tappable row per string in itemNames plus a cancel view.
 * Tapping a row passes its array index to the caller's DialogInterface.OnClickListener and
 * dismisses; cancel only dismisses. Rows and separator lines are built in code inside the layout's
 * items container.
 */
package com.cn.lanlelin.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.app.R;

public class DialogwithItemMenu extends AlertDialog {
	private Context mContext;
	private String[] mItemNames;
	private TextView tvCancel;
	private LinearLayout itemsContainer;
	private float textSize;
	private DialogInterface.OnClickListener mListener;
	/**
	 * Row height in pixels, read from a dimension resource in initData.
	 */
	private int itemHeight;

	public DialogwithItemMenu(Context context, String[] itemNames, DialogInterface.OnClickListener mListener) {
		super(context);
		this.mContext = context;
		this.mItemNames = itemNames;
		this.mListener=mListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window dialogWindow = this.getWindow();
		// Removing decor padding and setting both dimensions to MATCH_PARENT makes the dialog
		// window fill the screen around the layout.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
		// The order matters: the layout must exist before findView, and initData must run before
		// initView because addItem reads textSize and itemHeight.
		setContentView(R.layout.item_dialog_layout);
		initData();
		findView();
		initView();
	}

	private void initData() {
		// TextView.setTextSize(float) treats this value as sp.
		textSize = 18.0f;
		itemHeight=mContext.getResources().getDimensionPixelOffset(R.dimen.items_dialog_item_height);
	}

	/**
	 * find view
	 */
	private void findView() {
		tvCancel = (TextView) findViewById(R.id.items_dialog_cancel);
		itemsContainer = (LinearLayout) findViewById(R.id.items_dialog_items_layout);
	}

	/**
	 * init view
	 */
	private void initView() {
		for (int i = 0; i < mItemNames.length; i++) {
			addItem(i);
			// A separator follows every row except index 1; three items give row0, line, row1,
			// row2, line.
			if (i != 1) {
				addSeperateLine();
			}
		}
		tvCancel.setOnClickListener(cancelListener);
	}

	/**
	 * add seperate line
	 */
	private void addSeperateLine() {
		View lineView = new View(mContext);
		lineView.setBackgroundColor(mContext.getResources().getColor(R.color.line));
		// Each separator is one pixel tall and spans the full width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		itemsContainer.addView(lineView, layoutParams);
	}

	/**
	 * 
	 * add new item
	 * 
	 * @param index
	 */
	private void addItem(int index) {
		TextView items = new TextView(mContext);
		items.setTextSize(textSize);
		items.setTextColor(mContext.getResources().getColor(R.color.login_user_et));
		items.setText(mItemNames[index]);
		items.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		items.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		itemsContainer.addView(items, lLayoutParams);
		// The index stored in the tag is read back in itemListener to tell the caller which row
		// was tapped.
		items.setTag(index);
		items.setOnClickListener(itemListener);
	}

	/**
	 * click listener of items
	 */
	private View.OnClickListener itemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (int) v.getTag();
			if (mListener != null)
				mListener.onClick(null, index);
			dismiss();
		}
	};
	
	private View.OnClickListener cancelListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel dismisses without calling mListener, so the caller is not told the menu was
			// cancelled.
			dismiss();
		}
	};
}
