/*
 * Downloads a zip of the web app into the files directory and swaps it in for the cached "app"
 * folder, keeping the old folder as "temp_app" until extraction succeeds. Network callbacks save
 * the file, then post to mHandler. mHandler starts extraction on a worker thread, and the worker
 * posts its outcome back. Progress goes out through ListenerManager as (bytesWritten, 0), and each
 * finishing handler sends (0, 1). isDownloading makes a second start wait until a run ends.
 */
package com.cn.lanlelin.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.cn.lanlelin.api.ListenerManager;
import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.util.FileUtils;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.ShPUtil;
import com.cn.lanlelin.util.ZipUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

public class DownloadService extends Service {
    // 缓存网页项目的文件夹名字
    private static final String WEB_FILE_NAME = "app";
    private static final String TEMP_WEB_FILE_NAME = "temp_app";
    private static final String ZIP_FILE_NAME = "app.zip";
    /**
     * Message codes for mHandler; 0x26, used for the unzip-failure toast, is handled alongside
     * them.
     */
    private static final int MSG_DOWLOAD_COMPLETE = 0x22;
    private static final int MSG_DOWLOAD_ERROR = 0x23;
    private static final int MSG_UPDATE_app_PACKETE_ERROR = 0x24;
    private static final int MSG_UPDATE_app_PACKETE_OK = 0x25;
    /**
     * Set in getDataZip and cleared by the error and success handlers; the network-failure path
     * stops the service instead.
     */
    private boolean isDownloading = false;
    private String newVersionCode;
    private Context mContex;
    private String urlNewZip;

    @Override
    public void onCreate() {
        super.onCreate();
        mContex = this;
    }

    /**
     * Only action "ACTION_START" starts work, with the new version in extra "code" and the zip URL
     * in "url"; starts arriving during a download are ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "ACTION_START".equals(intent.getAction()) && !isDownloading) {
            L.e("有执行开始");
            newVersionCode = intent.getStringExtra("code");
            urlNewZip = intent.getStringExtra("url");
            getDataZip();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getDataZip() {
        isDownloading = true;
        L.e(urlNewZip.toString());
        RenratoApi.get(urlNewZip, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                saveZipFile(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(mContex, "下载失败了,网络开小差了",
                        Toast.LENGTH_LONG).show();
                // Failure sends the same (0, 1) pair as success, then the service stops itself.
                ListenerManager.getInstance().sendBroadCast(0, 1);
                stopSelf();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                L.e(bytesWritten + "====totalsize======" + totalSize);
                // Only bytesWritten is broadcast; totalSize is just logged.
                ListenerManager.getInstance().sendBroadCast(bytesWritten, 0);
            }


        });
    }

    /**
     * Replaces any earlier app.zip with the downloaded bytes. Whether the update runs depends on
     * the file existing afterwards, not on the return value, which is always true. On a write
     * error the file is deleted, so only the error message follows.
     */
    private boolean saveZipFile(byte[] dataArray) {
        L.e("把zip文件保存到 /data/data/包名/file/app.zip");
        File parentFile = getFilesDir();
        File webFile = new File(parentFile.getPath() + File.separator + ZIP_FILE_NAME);
        if (webFile.exists()) {
            webFile.delete();
        }
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(webFile);
            fo.write(dataArray);
            fo.flush();
            fo.close();
        } catch (FileNotFoundException e) {
            mHandler.sendEmptyMessage(MSG_DOWLOAD_ERROR);
            e.printStackTrace();
        } catch (IOException e) {
            try {
                fo.close();
            } catch (IOException e1) {
            }
            webFile.delete();
            mHandler.sendEmptyMessage(MSG_DOWLOAD_ERROR);
            e.printStackTrace();
        }
        L.e("保存文件");
        if (webFile.exists()) {
            L.e("bagoo chun chenggong :" + webFile.getAbsolutePath() + "===" + webFile.length());
            mHandler.sendEmptyMessage(MSG_DOWLOAD_COMPLETE);
        } else {
            L.e("bagoo chun shibai ");
        }
        return true;
    }

    /**
     * Built without an explicit Looper, so it binds to the thread that creates the service. The
     * worker thread sends its toast and state changes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWLOAD_COMPLETE:
                    updateWebPackage();
                    break;
                case MSG_DOWLOAD_ERROR:
                    handleDownloadError();
                    break;
                case MSG_UPDATE_app_PACKETE_ERROR:
                    handleUpdateError();
                    break;
                case MSG_UPDATE_app_PACKETE_OK:
                    handleUpdateOk();
                    break;
                case 0x26:
                    Toast.makeText(mContex, "解压失败", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };
    /**
     * Runs on a worker thread started by updateWebPackage. Any old backup is removed first so that
     * renaming "app" to "temp_app" can succeed. Only then is the zip extracted into the files
     * directory. If no "app" folder exists yet, there is no backup to restore.
     */
    private Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            L.e("解压已下载的app.zip文件，替换掉原来的网页项目文件夹app");
            File parentFile = getFilesDir();
            //下载的zip包路径
            File webFile = new File(parentFile.getPath() + File.separator + ZIP_FILE_NAME);
            L.e(webFile.getAbsolutePath());
            //存放项目的目录
            File appFile = new File(parentFile.getPath() + File.separator + WEB_FILE_NAME);
            //备份文件目录
            File tempAppFile = new File(parentFile.getPath() + File.separator + TEMP_WEB_FILE_NAME);
            //检查是否存有备份文件，有就删除
            if (tempAppFile.exists()) {
                FileUtils.delFolder(tempAppFile.getAbsolutePath());
            }
            //备份现有的app文件夹
            if (appFile.exists()) {
                appFile.renameTo(tempAppFile);
            }
            try {
                L.e("zai:" + webFile.exists() + "xxsize:" + webFile.length() + "path:" + webFile.getAbsolutePath());
                //解压zip
                ZipUtil.unZip(webFile.getAbsolutePath(), parentFile.getAbsolutePath() + File.separator);
                L.e("解压完毕");

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(0x26);
                L.e(e.toString());
                // 出现异常就删除解压出来的文件，然后将备份文件命名为app
                File appUnZipFile = new File(parentFile.getPath() + File.separator + "app");
                FileUtils.delFolder(appUnZipFile.getAbsolutePath());
                tempAppFile = new File(parentFile.getPath() + File.separator + TEMP_WEB_FILE_NAME);
                appFile = new File(parentFile.getPath() + File.separator + WEB_FILE_NAME);
                if (tempAppFile.exists()) {
                    tempAppFile.renameTo(appFile);
                }
                webFile.delete();
                mHandler.sendEmptyMessage(MSG_UPDATE_app_PACKETE_ERROR);
                return;
            }
            // 删除备份文件
            tempAppFile = new File(parentFile.getPath() + File.separator + TEMP_WEB_FILE_NAME);
            FileUtils.delFolder(tempAppFile.getAbsolutePath());
            // 删除app.zip下载的文件
            webFile.delete();
            L.e("下载完毕");
            // 更新成功
            mHandler.sendEmptyMessage(MSG_UPDATE_app_PACKETE_OK);
        }
    };

    private void handleDownloadError() {
        isDownloading = false;
        L.e("下载出错");
        ListenerManager.getInstance().sendBroadCast(0, 1);
    }

    private void updateWebPackage() {
        new Thread(mUpdateRunnable).start();
    }

    private void handleUpdateError() {
        isDownloading = false;
        ListenerManager.getInstance().sendBroadCast(0, 1);
    }

    /**
     * Stores the new version under "versionCode" and sets "versionPage" to true before the finish
     * broadcast, so listeners reacting to it read the new values.
     */
    private void handleUpdateOk() {
        isDownloading = false;
        L.e("数据加载完了");
        // 保存新的版本号
        ShPUtil.setParam(this, "versionCode", newVersionCode);
        ShPUtil.setParam(this, "versionPage", true);
        ListenerManager.getInstance().sendBroadCast(0, 1);
    }
}
