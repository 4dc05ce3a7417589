/*
 * Single-button message dialog laid out from sure_dialog_view, with an optional title and message.
 * Its confirm view runs the caller's listener and then dismisses. Unlike ConfirmDialog, it does
 * not override the back key, so the default AlertDialog back handling applies.
 */
package com.cn.lanlelin.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrato.app.R;

public class SureDialog extends AlertDialog {
	private String mTitle;

	private String mMessage;

	private TextView tvTitle, tvMessage, tvConfirm;

	private Context mContext;

	private View.OnClickListener mOkClickListener;

	public SureDialog(Context context, String title, String msg,
			View.OnClickListener onOkClickListener) {
		super(context);
		this.mTitle = title;
		this.mMessage = msg;
		this.mContext = context;
		this.mOkClickListener = onOkClickListener;
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.sure_dialog_view);

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		tvTitle = (TextView) findViewById(R.id.comfirm_dialog_title);
		tvMessage = (TextView) findViewById(R.id.comfirm_dialog_msg);
		tvConfirm = (TextView) findViewById(R.id.comfirm_dialog_comfirm);

		tvConfirm.setOnClickListener(clickListener);

		// A null or empty title or message leaves the layout's own text unchanged.
		if (!TextUtils.isEmpty(mTitle)) {
			tvTitle.setText(mTitle);
		}

		if (!TextUtils.isEmpty(mMessage)) {
			tvMessage.setText(mMessage);
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.comfirm_dialog_comfirm) {
				if (mOkClickListener != null) {
					mOkClickListener.onClick(v);
				}
			}
			// Dismiss runs after the callback and also when no listener was given.
			dismiss();
		}

	};
}
