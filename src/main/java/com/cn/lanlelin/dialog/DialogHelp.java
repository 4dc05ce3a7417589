/*
 * Static factory for the app's dialogs: an item menu, a confirm/cancel dialog and an OK-only
 * dialog, each returned unshown so the caller must call show(). It also manages a single shared
 * loading dialog through a static field, shown by showLoadProgressDilog and torn down by
 * dismissProgressDialog.
 */
package com.cn.lanlelin.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/***
 * @Description: 产生dialog的工具类
 */
public class DialogHelp {
    /**
     * Shared across callers; dismissProgressDialog clears it, so the next show builds a new one
     * with the context passed at that time.
     */
    private static CustomProgressDialog progressDialog = null;

    /***
     * 显示 类别
     *
     *            用户选择时的回调
     * @return
     */
    public static AlertDialog getItemsDialog(Context context,
                                             String[] items, DialogInterface.OnClickListener listener) {
        DialogwithItemMenu dialogwithItemMenu = new DialogwithItemMenu(context,
                items, listener);
        return dialogwithItemMenu;
    }

    /**
     * 显示加载进度条
     */
    public static void showLoadProgressDilog(Context context) {
        try {
            // If a dialog already exists, the context argument is ignored and the existing dialog
            // is shown again.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createDialog(context);
                progressDialog.setMessage("加载中,请耐心等候....");
            }
            // Any exception from creating or showing the dialog is swallowed, so the caller gets
            // no signal that nothing appeared.
            progressDialog.show();
        } catch (Exception e) {
        }
    }
    /**
     * 退出进度条
     */
    public static void dismissProgressDialog() {
        // Does nothing when no loading dialog exists, so repeated calls are harmless.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * 获得确认取消框
     *
     * @param context
     * @param message
     * @param onOkClickListener
     * @param onCancleClickListener
     * @return
     */
    public static AlertDialog getConfirmDialog(Context context, String title,
                                               String message, View.OnClickListener onOkClickListener,
                                               View.OnClickListener onCancleClickListener) {
        // Created but not shown; the caller decides when to call show().
        ConfirmDialog mDialog = new ConfirmDialog(context, title,
                message, onOkClickListener, onCancleClickListener);
        return mDialog;
    }

    /**
     * 获得确定框
     *
     * @param context
     * @param message
     * @param onOkClickListener
     * @return
     */
    public static AlertDialog getOkDialog(Context context, String title, String message,
                                          View.OnClickListener onOkClickListener) {
        AlertDialog mDialog = new SureDialog(context, title, message,
                onOkClickListener);
        return mDialog;
    }
}
