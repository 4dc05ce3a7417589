/*
 * Gives every fragment that extends it shared helpers, all built in onCreate: a Gson instance, a
 * toast helper, the preferences manager and the application's database handle. When the view is
 * created, it builds a single progress dialog, which subclasses show and dismiss around network
 * calls, and it shows a toast if the device has no connection. The helpers are null until onCreate
 * has run. onDestroy dismisses the dialog and drops it.
 */
package com.cn.lanlelin.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cn.lanlelin.dialog.ConfirmDialog;
import com.cn.lanlelin.dialog.CustomProgressDialog;
import com.cn.lanlelin.util.GsonUtil;
import com.cn.lanlelin.util.NetWorkUtils;
import com.cn.lanlelin.util.ToastCommom;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.renrato.app.application.RenraToApplication;
import com.renrato.app.util.PreferencesManagerUtil;

public class BaseFragment extends Fragment {
    public Gson gson;
    private ToastCommom mToast;
    public DbUtils mDbUtil;
    private CustomProgressDialog progressDialog;
    public PreferencesManagerUtil mPreferencesManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToast = ToastCommom.createToastConfig();
        gson = GsonUtil.getInstance();
        mPreferencesManager = PreferencesManagerUtil.getInstance(getActivity());
        // The cast assumes the host activity's Application object is the app's own Application
        // subclass; any other host throws ClassCastException here.
        mDbUtil = ((RenraToApplication) getActivity().getApplication()).mDbUtils;
    }

    public static AlertDialog getConfirmDialog(Context context, String title,
                                               String msg, View.OnClickListener OkListener,
                                               View.OnClickListener cancelListener) {
        return new ConfirmDialog(context, title, msg, OkListener, cancelListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.isnetwork();
    }

    public void showToast(final String text, int duration) {
        if (getActivity() != null) {
            mToast.ToastShow(getActivity(), text);
        }
    }

    public void showToast(final String text) {
        if (getActivity() != null) {
            mToast.ToastShow(getActivity(), text);
        }
    }

    /**
     * The dialog is built only once per fragment instance, so a repeated view creation reuses it;
     * the connectivity check only warns and does not stop the view from loading.
     */
    private void isnetwork() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage("加载中,请耐心等候....");
        }
        if (!NetWorkUtils.isConnected(getActivity())) {
            showToast("网络可能出现问题了,请稍后再来！");
        }
    }

    public void showLoadProgressDilog() {
        // progressDialog is set only in onViewCreated, so a call before that or after onDestroy
        // reaches a null dialog; the catch swallows that and any other failure to show.
        try {
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        // Clearing the reference makes dismissProgressDialog a no-op afterwards and lets isnetwork
        // build a fresh dialog if a view is created again.
        progressDialog = null;
    }
}
