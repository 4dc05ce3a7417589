/*
 * Two-button confirmation dialog that fills a custom layout with an optional title and message and
 * wires the confirm and cancel views to caller callbacks. Both views share one internal listener,
 * which runs the matching callback and then dismisses. The back key is consumed and outside
 * touches do not cancel, so the dialog closes only through its buttons.
 */
package com.cn.lanlelin.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renrato.app.R;

/**
 * 描述：dailog
 */
public class ConfirmDialog extends AlertDialog {
    private String mTitle;

    private String mMessage;

    private TextView tvTitle, tvMessage, tvCancel, tvConfirm;

    private Context mContext;

    private View.OnClickListener mOkClickListener;

    private View.OnClickListener mCancelClickListener;

    /**
     * When true the cancel view is hidden but keeps its click listener, so confirm becomes the
     * only visible way out.
     */
    private boolean hideCancel = false;

    public ConfirmDialog(Context context, String title, String msg,
                         View.OnClickListener onOkClickListener,
                         View.OnClickListener onCancleClickListener) {
        super(context);
        this.mTitle = title;
        this.mMessage = msg;
        this.mContext = context;
        this.mOkClickListener = onOkClickListener;
        this.mCancelClickListener = onCancleClickListener;
    }

    public ConfirmDialog(Context context, String title, String msg,
                         View.OnClickListener onOkClickListener,
                         View.OnClickListener onCancleClickListener,
                         boolean hideCancel) {
        super(context);
        this.mTitle = title;
        this.mMessage = msg;
        this.mContext = context;
        this.mOkClickListener = onOkClickListener;
        this.mCancelClickListener = onCancleClickListener;
        this.hideCancel = hideCancel;
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.comfirm_dialog_view);

        // A transparent window background leaves only the layout's own background visible instead
        // of the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tvTitle = (TextView) findViewById(R.id.comfirm_dialog_title);
        tvMessage = (TextView) findViewById(R.id.comfirm_dialog_msg);
        tvCancel = (TextView) findViewById(R.id.comfirm_dialog_cancel);
        tvConfirm = (TextView) findViewById(R.id.comfirm_dialog_comfirm);

        tvConfirm.setOnClickListener(clickListener);
        if (hideCancel) {
            tvCancel.setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener(clickListener);

        // A null or empty title or message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mMessage)) {
            tvMessage.setText(mMessage);
        }

        this.setCanceledOnTouchOutside(false);
    }

    /**
     * The callback runs before dismiss(), and a null callback still dismisses the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.comfirm_dialog_comfirm) {
                if (mOkClickListener != null) {
                    mOkClickListener.onClick(v);
                }

            } else if (i == R.id.comfirm_dialog_cancel) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }

            }
            dismiss();
        }

    };

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back neither cancels nor dismisses this dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
