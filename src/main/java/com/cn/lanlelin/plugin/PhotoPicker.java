/*
 * Lets the web layer get photos through "pick": it shows a bottom dialog offering album or camera,
 * starts the chosen activity for a result, compresses the returned file(s) and uploads them, then
 * sends back the uploaded visit URL. Control flows execute → ShowPickDialog → openAlbum/openCamera
 * → onActivityResult → uploadCameraPhoto/uploadAlbumPhotoes. Those fill compreFiles and post
 * MSG_START to mHandler, which calls uploadtest. uploadResponseHandler then posts a completion or
 * failure message back to mHandler. mCallbackContext, compreFiles and photoIdS are shared across
 * these steps, so a new "pick" replaces the callback of one still running.
 */
package com.cn.lanlelin.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.ui.LocalAlbumActivity;
import com.cn.lanlelin.util.AlbumHelper;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.BitmapUtil;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.cn.lanlelin.util.ToastCommom;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPicker extends CordovaPlugin {
    /**
     * The only action name execute handles itself.
     */
    public static final String ACTION_CAMERA = "pick";
    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    public static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
    public static final int REQUEST_CODE_CAPTURE_ALBUM = 101;
    private static final HashMap String = null;
    private Activity mActivity;
    /**
     * Selection limit passed to the album screen; execute resets it to 1 before any album can
     * open.
     */
    private int maxNum = 9;
    private AlertDialog mDialog;
    /**
     * Compressed files awaiting upload; MSG_START removes the first entry to upload it.
     */
    private List<File> compreFiles;
    private int totalPhotos = 0;
    private CallbackContext mCallbackContext;
    private String strNotice;

    /**
     * Message codes handled by mHandler; MSG_CONTINU is the one posted when an upload request
     * fails.
     */
    public static final int MSG_START_SEND_ALBUM_PHOTOES = 55;
    public static final int MSG_CONTINU_SEND_ALBUM_PHOTOES = 56;
    public static final int MSG_COMPLETE_SEND_ALBUM_PHOTOES = 57;
    public static final int MSG_ERRO_SEND_ALBUM_PHOTOES = 58;

    /**
     * Visit URLs from successful uploads, queued until MSG_COMPLETE passes the oldest one to
     * JavaScript.
     */
    private ArrayList<String> photoIdS = new ArrayList<String>();
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SEND_ALBUM_PHOTOES:// 开始发送相册选择的图片
                    // If compression produced no files nothing is uploaded, and this path sends no
                    // reply to the JS callback.
                    if (null != compreFiles && compreFiles.size() > 0) {
                        totalPhotos = compreFiles.size();
                        // Cleared so that URLs left over from an earlier batch are not returned.
                        photoIdS.clear();
                        // remove(0) takes the file out of the queue, so the same file is not
                        // uploaded twice.
                        uploadtest(compreFiles.remove(0));
                    }
                    break;
                case MSG_CONTINU_SEND_ALBUM_PHOTOES:
                    ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
                    mCallbackContext.error("上传失败");
                    break;
                case MSG_COMPLETE_SEND_ALBUM_PHOTOES:
                    try {
                        // Keeping the callback means the same JS success callback stays registered
                        // for later results. If the list is empty, remove(0) throws, and the catch
                        // absorbs it.
                        PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, photoIdS.remove(0));
                        mPlugin.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(mPlugin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks two levels: the outer resultCode for the service call and the inner
     * responseObject.resultCode for the upload. Only when both are "0" is visitUrl queued and
     * MSG_COMPLETE posted. Every error path reports to the JS error callback and returns without
     * posting.
     */
    private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
            L.e(responseBody);
            try {
                JSONObject json = new JSONObject(responseBody);
                if (json.getString("resultCode").equals("0")) {
                    JSONObject requstobj = json.getJSONObject("responseObject");
                    if (requstobj.getString("resultCode").equals("0")) {
                        photoIdS.add(requstobj.getString("visitUrl"));
                    } else {
                        ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
                        mCallbackContext.error("上传失败");
                        return;
                    }
                } else {
                    Toast.makeText(cordova.getActivity(), json.getString("resultMessage"), 1000).show();
                    mCallbackContext.error(json.getString("resultMessage"));
                    return;
                }
            } catch (JSONException e) {
                L.d("onSuccess JSONException: " + e);
                e.printStackTrace();
                mCallbackContext.error("上传失败");
                return;
            }
            mHandler.sendEmptyMessage(MSG_COMPLETE_SEND_ALBUM_PHOTOES);

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            // Posts MSG_CONTINU so the failure toast and the error callback run in mHandler.
            L.e("onFailure statusCode:" + statusCode + " responseBody:" + responseBody + " error:" + error);
            mHandler.sendEmptyMessage(MSG_CONTINU_SEND_ALBUM_PHOTOES);
        }
    };


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean is = true;
        L.e("args: " + args.toString());
        maxNum = 1;
        mActivity = this.cordova.getActivity();
        if (action.equals(ACTION_CAMERA)) {
            mCallbackContext = callbackContext;
            ShowPickDialog();
        } else {
            is = super.execute(action, args, callbackContext);
        }
        return is;
    }


    /**
     * 相册和相机选择对话框
     */

    public void ShowPickDialog() {
        // Layout with three buttons: R.id.photo opens the album, R.id.takepic opens the camera,
        // R.id.cancel only closes.
        final Dialog dialog = new Dialog(cordova.getActivity(), R.style.transparentFrameWindowStyle);
        View view = cordova.getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);

        Button PositiveButton = (Button) view.findViewById(R.id.photo);
        Button NegativeButton = (Button) view.findViewById(R.id.takepic);
        Button CancelButton = (Button) view.findViewById(R.id.cancel);


        View.OnClickListener click = new View.OnClickListener() {
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                    case R.id.photo:
                        openAlbum();
                        break;
                    case R.id.takepic:
                        openCamera();
                        break;
                    case R.id.cancel:
                        dialog.dismiss();
                        break;
                }
                // Runs after every click, so the dialog also closes after album or camera is
                // chosen.
                dialog.dismiss();
            }
        };

        PositiveButton.setOnClickListener(click);
        NegativeButton.setOnClickListener(click);
        CancelButton.setOnClickListener(click);

        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        //根据x，y坐标设置窗口需要显示的位置
        wl.x = 0; //x小于0左移，大于0右移
        // Setting y to the screen height, with full width and wrap height, pushes the window to
        // the bottom edge.
        wl.y = cordova.getActivity().getWindowManager().getDefaultDisplay().getHeight();  //y小于0上移，大于0下移
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void openAlbum() {
        // The album screen gets the limit; the checked photos are later read from AlbumHelper, not
        // from the result Intent.
        Intent intent = new Intent(cordova.getActivity(), LocalAlbumActivity.class);
        intent.putExtra("maxNum", maxNum);
        cordova.startActivityForResult(this, intent, REQUEST_CODE_CAPTURE_ALBUM);
    }

    public void openCamera() {
        // The camera writes the full image to a fixed file on external storage, replacing any
        // earlier capture. getCameraPhotoFile must return the same path.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
        cordova.startActivityForResult(this, intent, REQUEST_CODE_CAPTURE_CAMERA);
        L.e(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg").getPath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK, such as a user cancel, is ignored, and the JS callback
        // gets no reply.
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_CAMERA:
                if (Activity.RESULT_OK == resultCode) {
                    uploadCameraPhoto(cordova.getActivity());
                }
                break;
            case REQUEST_CODE_CAPTURE_ALBUM:
                if (Activity.RESULT_OK == resultCode) {
                    uploadAlbumPhotoes(cordova.getActivity());
                }
                break;
        }
    }


    /**
     * Puts the single captured file in a list so camera and album photos share the same
     * compress-then-upload path.
     */
    private void uploadCameraPhoto(Activity activity) {
        List<File> cameraPhotoes = new LinkedList<File>();
        cameraPhotoes.add(getCameraPhotoFile(cordova.getActivity()));
        L.e(cameraPhotoes.size() + "==========");
        compreFiles = BitmapUtil.getSmallCompressFiles(
                cordova.getActivity(), cameraPhotoes);
        mHandler.sendEmptyMessage(MSG_START_SEND_ALBUM_PHOTOES);
    }


    /**
     * Signs the JSON text with a keyed digest and sends that text as requestMessage, the same
     * scheme as the payment calls, plus the image as the multipart "file" part. If the file is not
     * found, the error is only printed and the request is still posted.
     */
    private void uploadtest(File file) {
        JSONObject jsonobj = new JSONObject();
        String sign = null;
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("customerId", AppConfigs.CSID);

            JSONObject requestobj = new JSONObject();
            requestobj.put("businessDataId", AppConfigs.CSID);
            requestobj.put("businessDataType", "photo");
            jsonobj.put("requestObject", requestobj);

            sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        L.e("=========" + file.getPath());
        L.e(jsonobj.toString() + "https://service.example/O2O_ECHANNEL/mobile/upload.action&sign=" + sign);
        RequestParams parameters = new RequestParams();
        parameters.put("requestMessage", jsonobj.toString());
        try {
            parameters.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        RenratoApi.post("https://service.example/O2O_ECHANNEL/mobile/upload.action?sign=" + sign,
                parameters, uploadResponseHandler);
    }


    /**
     * Must match the path openCamera gives the camera as EXTRA_OUTPUT.
     */
    private File getCameraPhotoFile(Context context) {
        File temp = new File(Environment.getExternalStorageDirectory()
                + "/" + "xiaoma.jpg");
        L.e(temp.getPath());
        return temp;
    }

    /**
     * Reads the checked items from the AlbumHelper singleton and returns silently if none were
     * chosen. Each item is mapped to its original path before compression.
     */
    private void uploadAlbumPhotoes(Activity context) {
        List<AlbumHelper.AlbumPhotoFile> checkItems = AlbumHelper.getInstance().getCheckedItems();
        if (null == checkItems || checkItems.size() == 0) {
            return;
        }

        List<File> fileList = new LinkedList<File>();
        for (AlbumHelper.AlbumPhotoFile file : checkItems) {
            fileList.add(new File(file.getOriginalpath()));
        }

        compreFiles = BitmapUtil.getSmallCompressFiles(
                cordova.getActivity(), fileList);
        mHandler.sendEmptyMessage(MSG_START_SEND_ALBUM_PHOTOES);

    }
}
