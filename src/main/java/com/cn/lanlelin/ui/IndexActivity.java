/*
 * Splash screen that checks app and web-resource versions before routing the user on. onStart
 * posts a signed version request, and uploadResponseHandler turns the reply into Handler messages.
 * The app check may show an update dialog, then the stored web version is compared with the
 * server's, and a differing one starts DownloadService. Download progress arrives through
 * onProgressChange and is drawn via message 1004. initView finally opens the guide, login or home
 * screen and finishes this activity. All UI steps run as mHandler messages, and the parsed reply
 * fields are shared state read by later steps.
 */
package com.cn.lanlelin.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.lanlelin.api.ListenerManager;
import com.cn.lanlelin.api.OnTransProgressChangeListener;
import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.server.DownloadService;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.cn.lanlelin.util.NetWorkUtils;
import com.cn.lanlelin.util.ShPUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.app.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends SuperBaseActivity implements OnTransProgressChangeListener {
    private static final int LOAD_PAGE = 1000;
    private static final int START_DOWNLOAD = 1001;
    private String newWebVersion = "";
    private String urls = "";
    private double progress = 0;
    private double titlsize = 0;
    private boolean ishow = false;
    private double dMax;
    private double dProgress;
    private ProgressBar mProgress;
    private TextView mProgressNumber;
    private TextView mProgressPercent;
    private LinearLayout pb;
    private TextView tv_V;
    //获取服务器提供的文件大小
    private String zipSize = "";
    public static final int K = 1024;
    public static final int M = 1024 * 1024;
    //下载url
    private String appDownloadUrl = "";
    //升级类型
    private String mustUpdatingFlag = "";
    private static final int DIALOG_NEW_APK = 1002;
    private int REQUEST_CODE_SETTING = 0x001;
    private int middle = K;
    /**
     * Formats a fraction as a percent, so 0.5 is shown as 50%.
     */
    private static final NumberFormat nf = NumberFormat.getPercentInstance();
    private static final DecimalFormat df = new DecimalFormat("###.##");
    /**
     * Parses the version reply and picks the next message. Flag "2" skips the app-version check,
     * and any other flag compares the installed versionName with appVersion.
     */
    private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (responseString != null && !responseString.equals("")) {
                L.e(responseString);
                try {
                    JSONObject resultObj = new JSONObject(responseString);
                    JSONObject responses = resultObj.getJSONObject("responseObject");
                    String newApkVersion = responses.optString("appVersion");
                    // These getString calls throw JSONException when a key is missing; the catch
                    // then sends LOAD_PAGE instead of a version step.
                    newWebVersion = responses.getString("h5Version");
                    urls = responses.getString("downloadUrl");
                    zipSize = responses.getString("zipFileSize");
                    appDownloadUrl = responses.getString("appDownloadUrl");
                    AppConfigs.DWONLOAD_URLs = appDownloadUrl;
                    mustUpdatingFlag = responses.getString("mustUpdatingFlag");
                    String currentApkVersion = getApkVersion();
                    if ("2".equals(mustUpdatingFlag)) {
                        mHandler.sendEmptyMessage(55);
                    } else {
                        if (!currentApkVersion.equals(newApkVersion)) {
                            mHandler.sendEmptyMessage(DIALOG_NEW_APK);
                        } else {
                            mHandler.sendEmptyMessage(55);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without the version fields leaves the versions as they are and
                    // routes on.
                    mHandler.sendEmptyMessage(LOAD_PAGE);
                }

            } else {
                showToast("网络可能出现问题了,请稍后再来！");
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showToast("网络可能出现问题了,请稍后再来！");

        }
    };
    /**
     * Created as a field, so it binds to the thread constructing the activity, and every step
     * below runs on the UI thread one message at a time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_PAGE:
                    initView();
                    break;
                case START_DOWNLOAD:
                    startDownoadServer();
                    break;
                case 44:
                    showToast("网络请求失败");
                    break;
                case 55:
                    // Checks the web resources against the h5Version saved from the last reply.
                    checktoUpdateWeb(newWebVersion);
                    break;
                case DIALOG_NEW_APK:
                    boolean updateFlag = false;
                    // Flag "0" gives the dialog a cancel button, and flag "1" or any other value
                    // gives none, so the user can only open the download link.
                    if ("0".equals(mustUpdatingFlag)){
                        updateFlag = true;
                    }else if("1".equals(mustUpdatingFlag)){
                        updateFlag = false;
                    }
                    showUpdateDialog("", updateFlag, "有新的版本");
                    break;
                case 1004:	//更新下载进度显示
                    // dMax and dProgress share one unit, chosen in setDMax, so the ratio is
                    // unit-free; for example 1.5 of 3.0 gives 0.5 and a bar at 50.
                    double precent = dProgress / dMax;
                    // prev keeps the last whole percent so the bar is only set when that number
                    // changes.
                    if(prev != (int)(precent * 100)){
                        mProgress.setProgress((int)(precent * 100));
                    }
                    if((int)(precent * 100) < 100){
                        mProgressPercent.setText("正在加载资源" + nf.format(precent));
                    }else{
                        mProgressPercent.setText("100%");
                    }
                    prev = (int)(precent * 100);
                    break;
            }
        }
    };

    private int prev = 0;
    /**
     * Opens appDownloadUrl from the last reply with whatever app handles ACTION_VIEW for that URI.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(appDownloadUrl);
            intent.setData(content_url);
            startActivity(intent);
        };
    };


    /**
     * Dismissing the app update goes on to the web-resource check, as if the app version had
     * matched.
     */
    View.OnClickListener cancelistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mHandler.sendEmptyMessage(55);
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wec_new);
        tv_V = (TextView) findViewById(R.id.tv_V);
        tv_V.setText(getApkVersion());
        titleBar.setVisibility(View.GONE);
        pb = (LinearLayout) findViewById(R.id.pb);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mProgress.setMax(100);

        mProgressNumber = (TextView) findViewById(R.id.progress_number);
        mProgressPercent = (TextView) findViewById(R.id.progress_percent);
        // Registers for download progress callbacks, which arrive in onProgressChange.
        ListenerManager.getInstance().registerListtener(this);
        // Queues a first progress redraw before any size is known.
        onProgressChanged();
        doRequestPermissions();



    }

    /**
     * Routes by saved preferences: the guide before first indexing, then home when logged in, else
     * login; each branch finishes this activity.
     */
    private void initView() {
        if (!mPreferencesManager.getIndexed()) {
            Intent in = new Intent(IndexActivity.this, GuideActivity.class);
            startActivity(in);
            finish();
        } else {
            if (mPreferencesManager.getLogin()) {

                initPage();
            } else {
                goLogin();
            }
        }

    }

    private void goLogin() {
        Intent in = new Intent(IndexActivity.this, NewLoginActivity.class);
        startActivity(in);
        finish();
    }

    private void initPage() {
        Intent in = new Intent(IndexActivity.this, HomeActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen repeats the whole version check.
        getCheckVerson();
        // Arms the one-time reveal of the progress panel in onProgressChange.
        ishow = true;

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getCheckVerson() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("requestService", "getPropVersionInfo");
            JSONObject requestobj = new JSONObject();
            requestobj.put("appType", "3");
            jsonobj.put("requestObject", requestobj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MD5 mD5 = new MD5();
        // The body's JSON text is signed with a keyed MD5 digest, and the same text is sent as
        // requestMessage, so both must come from one toString call.
        String sign = mD5.getKeyedDigest("YOUR_SIGN_KEY",jsonobj.toString());
        L.e(jsonobj.toString() + "https://online.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign);
        RequestParams params = new RequestParams();
        params.put("requestMessage", jsonobj.toString());
        RenratoApi.post("https://online.example/O2O_ECHANNEL/mobile/mobileshop.action?action=trading&sign=" + sign, params, uploadResponseHandler);
    }

    /**
     * 弹出新版本提示框
     *
     * @param downloadUrl
     * @param cancel 是否显示取消按钮
     * @param content
     */
    public void showUpdateDialog(String downloadUrl, boolean cancel, String content) {
        // downloadUrl and content are unused here; the link opened is appDownloadUrl via listener.
        getConfirmDialog(this, "提示", "有新的应用，是否更新", listener, cancel ? cancelistener : null).show();
    }

    /**
     * 获取当前版本号
     *
     * @return
     */
    private String getApkVersion() {
        // Stays empty if the package lookup fails, which then differs from any non-empty server
        // appVersion.
        String code = "";
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            code = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 启动下载服务
     */
    private void startDownoadServer() {
        // On a 2G network the download is skipped and the page loads after one second, with the
        // old resources.
        if (!NetWorkUtils.GetNetworkType(this).equals("2G")) {
            ishow = true;
            Intent intent = new Intent(this, DownloadService.class);
            // DownloadService gets the new version code and the resource URL from the last reply.
            intent.putExtra("code", newWebVersion);
            intent.putExtra("url", urls);
            intent.setAction("ACTION_START");
            startService(intent);
        } else {
            mHandler.sendEmptyMessageDelayed(LOAD_PAGE, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取之前保存的webCode
     *
     * @return
     */
    private String getCurrencWebVersionCode() {
        String code;
        // On the first run the default version is saved, so later calls read it back until another
        // value is stored under versionCode.
        if (ShPUtil.contains(this, "versionCode")) {
            code = (String) ShPUtil.getParam(this, "versionCode", "");
        } else {
            code = AppConfigs.DEFAULT_KEY_VERSION;
            ShPUtil.setParam(this, "versionCode", code);
        }
        return code;
    }


    /**
     * 校验版本号
     *
     * @param newWebVersion
     */
    private void checktoUpdateWeb(String newWebVersion) {
        String currentVersionCode = getCurrencWebVersionCode();
        // A match waits one second before routing; a mismatch downloads first.
        if (currentVersionCode.equals(newWebVersion)) {
            mHandler.sendEmptyMessageDelayed(LOAD_PAGE, 1000);
        } else {
            mHandler.sendEmptyMessage(START_DOWNLOAD);
        }
    }

    /**
     * 监听进度发生变化
     */
    private void onProgressChanged() {
        mHandler.sendEmptyMessage(1004);
    }

    public double getDMax() {
        return dMax;
    }

    /**
     * Chooses MB as the unit when the size exceeds 1 MB, else KB. For example, 3145728 bytes gives
     * middle M and dMax 3.0, while 512000 gives middle K and dMax 500.0.
     */
    public void setDMax(double max) {
        if(max > M){
            middle = M;
        }else{
            middle = K;
        }
        dMax = max / middle;
    }

    public double getDProgress() {
        return dProgress;
    }

    /**
     * Uses the unit chosen by setDMax, so setDMax must run first; 1572864 bytes with middle M
     * gives 1.5.
     */
    public void setDProgress(double progress) {
        this.dProgress = progress / middle;
        onProgressChanged();
    }

    @Override
    public void onProgressChange(long current, long max) {
        // max is 0 while progress is still being reported; any other value means the download has
        // ended, and routing goes on.
        if(max == 0){
            if(ishow){
                pb.setVisibility(View.VISIBLE);
                ishow = false;
            }
            // The total comes from the server's zipFileSize string, not from max, so zipSize must
            // already hold a number.
            titlsize = Double.valueOf(zipSize);
            // 先按总大小选好单位，进度再按同一单位换算
            setDMax(titlsize);
            setDProgress(current);
        }else{
            initView();
        }

    }

    /**
     *申请权限功能添加
     */
    private void doRequestPermissions(){
        // Asks only when READ_PHONE_STATE or WAKE_LOCK is missing, but then also asks for network
        // state and the camera group.
        if(!AndPermission.hasPermission(this,  Manifest.permission.READ_PHONE_STATE, Manifest.permission.WAKE_LOCK)) {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WAKE_LOCK,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission_group.CAMERA)
                    .send();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 只需要调用这一句，第四个参数是下面的监听器。
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // 权限申请成功回调。

            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限申请失败回调。

            // 用户否勾选了不再提示并且拒绝了权限，我们给他提示一个对话框引导用户到设置页手动设置。
            if (AndPermission.hasAlwaysDeniedPermission(IndexActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(IndexActivity.this, REQUEST_CODE_SETTING)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };
}
