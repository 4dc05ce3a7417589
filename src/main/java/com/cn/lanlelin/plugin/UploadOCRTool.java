/*
 * Lets a web page pick one album photo, compress it, and send it for recognition, returning the
 * recognised ID-card or vehicle-licence fields through the Cordova callback. execute stores the
 * order number and document kind, then opens the album picker. onActivityResult fills one of two
 * file lists and calls isnotUpload, which uploads the head of whichever list is set. The response
 * handler merges fields into allJson and calls isnotUpload again, which sends allJson once both
 * lists are null. The callback is kept open, so the page gets "ok" after picking and later the
 * field object.
 */
package com.cn.lanlelin.plugin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.cn.lanlelin.api.RenratoApi;
import com.cn.lanlelin.dialog.DialogHelp;
import com.cn.lanlelin.ui.LocalAlbumActivity;
import com.cn.lanlelin.util.AlbumHelper;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.BitmapUtil;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.MD5;
import com.cn.lanlelin.util.ToastCommom;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadOCRTool extends CordovaPlugin {

    /**
     * Order number from args[0] of execute, sent as orderNo with each upload.
     */
    private String orders = "";
    private Activity mActivity;
    private CallbackContext mCallbackContext;
    /**
     * Collects recognised fields over the upload chain; replaced by an empty object on every
     * execute call, so earlier results are not carried over.
     */
    private JSONObject allJson = null;
    /**
     * true selects the ID-card field mapping in the response handler and false the vehicle-licence
     * mapping; set by execute and reset to true after a vehicle-licence response is merged.
     */
    private boolean diffun = true;
    private List<File> idimage_path; //待上传的身份证图片
    private List<File> vlimagePath; //待上传的行驶证图片

    /**
     * The activity and callback are kept in fields because the album result and HTTP response
     * arrive later in other methods. "isCard" and "vlCard" differ only in diffun and request code;
     * "suerCard" returns true but does nothing; other actions go to the base class.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {

        allJson = new JSONObject();
        L.e("args: " + args.toString());
        mActivity = cordova.getActivity();
        mCallbackContext = callbackContext;
        if (action.equals("isCard")) {
            orders = args.getString(0);
            diffun = true;
            nextIsCard();
            return true;
        } else if (action.equals("vlCard")) {
            orders = args.getString(0);
            diffun = false;
            nextVlCard();
            return true;
        } else if (action.equals("suerCard")) {

            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    /**
     * Request code 100 marks the ID-card flow in onActivityResult; maxNum 1 is the picker's
     * selection limit.
     */
    private void nextIsCard() {
        Intent intent = new Intent(cordova.getActivity(), LocalAlbumActivity.class);
        intent.putExtra("maxNum", 1);
        cordova.startActivityForResult(this, intent, 100);
    }

    /**
     * Same picker launch, but request code 101 routes the result to the vehicle-licence list.
     */
    private void nextVlCard() {
        Intent intent = new Intent(cordova.getActivity(), LocalAlbumActivity.class);
        intent.putExtra("maxNum", 1);
        cordova.startActivityForResult(this, intent, 101);
    }

    /**
     * ID-card files go first with type "01", then vehicle-licence files with "03". uploadOcr nulls
     * the list it took from, so the call after a response finds both lists null and sends allJson
     * as an OK result with the callback kept open.
     */
    private void isnotUpload() {
        if (idimage_path != null) {
            uploadOcr(idimage_path.remove(0), "01");
        } else if (vlimagePath != null) {
            uploadOcr(vlimagePath.remove(0), "03");
        } else {
            L.e(allJson.toString());
            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, allJson);
            mPlugin.setKeepCallback(true);
            mCallbackContext.sendPluginResult(mPlugin);
        }
    }

    /**
     * Signs the requestMessage JSON with a keyed MD5 digest and posts it with the image as
     * multipart field "file". The same jsonobj.toString() is both signed and sent, so the
     * signature in the query string matches the message.
     */
    private void uploadOcr(File file, String p_path_type) {
        String sign = null;
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("channelType", "3");
            jsonobj.put("customerId", AppConfigs.CSID);
            JSONObject requestobj = new JSONObject();
            requestobj.put("businessDataId", AppConfigs.CSID);
            requestobj.put("businessDataType", p_path_type);
            requestobj.put("orderNo", orders);
            jsonobj.put("requestObject", requestobj);
            sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        L.e("=========" + file.getPath());
        L.e(jsonobj.toString()
                + "https://online.insurer.example/O2O_ECHANNEL/mobile/upload.action"
                + "&sign=" + sign);
        RequestParams params = new RequestParams();
        params.put("requestMessage", jsonobj.toString());
        try {
            // If the file is missing, the exception is only printed and the request goes out
            // without a file part.
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The whole list is dropped after one file is taken, so further selected files are not
        // uploaded and the next isnotUpload finishes the chain.
        if (p_path_type.equals("01")) {
            idimage_path = null;
        } else if (p_path_type.equals("03")) {
            vlimagePath = null;
        }
        // This dialog is dismissed in both the success and failure handlers.
        DialogHelp.showLoadProgressDilog(mActivity);
        RenratoApi.post("https://online.insurer.example/O2O_ECHANNEL/mobile/photoRecognize.action" + "?sign=" + sign,
                params,
                uploadResponseHandler);

    }

    private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseBody) {
            L.e(responseBody);
            DialogHelp.dismissProgressDialog();
            try {
                JSONObject json = new JSONObject(responseBody);
                // A resultCode other than "0" reports resultMessage as an error and returns
                // without calling isnotUpload, so no field object is sent.
                if (!json.getString("resultCode").equals("0")) {
                    DialogHelp.dismissProgressDialog();
                    Toast.makeText(cordova.getActivity(),
                            json.getString("resultMessage"), 1000).show();
                    mCallbackContext.error(json.getString("resultMessage"));
                    return;
                } else {
                    // responseObject is a JSON string nested in the outer object, so it is parsed
                    // a second time.
                    String response = json.getString("responseObject");
                    JSONObject requstobj = new JSONObject(response);
                    L.e(requstobj.toString());
                    // For example, {"name":…, "id_number":…} becomes allJson keys name and idno; a
                    // vehicle-licence response maps its vehicle_license_main_* keys plus address
                    // onto ten short keys.
                    if (diffun) {
                        allJson.put("name", requstobj.getString("name"));
                        allJson.put("idno", requstobj.getString("id_number"));
                    }else{
                        //行驶证
                        allJson.put("PlateNo",requstobj.getString("vehicle_license_main_plate_num"));
                        allJson.put("Type",requstobj.getString("vehicle_license_main_vehicle_type"));
                        allJson.put("Owner",requstobj.getString("vehicle_license_main_owner"));
                        allJson.put("Address",requstobj.getString("address"));
                        allJson.put("UseCharacter",requstobj.getString("vehicle_license_main_user_character"));
                        allJson.put("Model",requstobj.getString("vehicle_license_main_model"));
                        allJson.put("Vin",requstobj.getString("vehicle_license_main_vin"));
                        allJson.put("EngineNo",requstobj.getString("vehicle_license_main_engine_no"));
                        allJson.put("RegisterDate",requstobj.getString("vehicle_license_main_register_date"));
                        allJson.put("IssueDate",requstobj.getString("vehicle_license_main_issue_date"));
                        diffun=true;
                    }

                }
            } catch (JSONException e) {
                // A missing key lands here; after the toast, isnotUpload still runs below, so any
                // fields merged before that key are sent as the result.
                L.e("onSuccess JSONException: " + e);
                ToastCommom.createToastConfig().ToastShow(mActivity, "请选择正确的证件类型");
                e.printStackTrace();
            }
            isnotUpload();
        }

        // A network or HTTP failure ends the chain with an error callback; isnotUpload is not
        // called.
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseBody, Throwable error) {
            L.e("onFailure statusCode:" + statusCode + " responseBody:" + responseBody + " error:" + error);
            DialogHelp.dismissProgressDialog();
            ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
            mCallbackContext.error("上传失败");
        }
    };

    /**
     * Only RESULT_OK with code 100 or 101 continues; a cancelled picker sends nothing back. The
     * interim "ok" keeps the callback alive for the later field object.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, "ok");
            mPlugin.setKeepCallback(true);
            mCallbackContext.sendPluginResult(mPlugin);
            uploadAlbumPhotoes(cordova.getActivity(), "01");
            isnotUpload();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, "ok");
            mPlugin.setKeepCallback(true);
            mCallbackContext.sendPluginResult(mPlugin);
            uploadAlbumPhotoes(cordova.getActivity(), "03");
            isnotUpload();
        }
    }

    /**
     * Turns AlbumHelper's checked items into compressed files stored in the list for the given
     * type. With no checked items nothing is assigned, and the following isnotUpload sends allJson
     * without uploading if both lists are null.
     */
    private void uploadAlbumPhotoes(Activity activity, String p_path_type) {
        List<AlbumHelper.AlbumPhotoFile> checkItems = AlbumHelper.getInstance()
                .getCheckedItems();
        if (checkItems == null || checkItems.size() == 0) {
            return;
        } else {
            List<File> fileList = new LinkedList<File>();
            for (AlbumHelper.AlbumPhotoFile file : checkItems) {
                fileList.add(new File(file.getOriginalpath()));
            }
            // Any type other than "01" is stored as the vehicle-licence list.
            if (p_path_type.equals("01")) {
                idimage_path = BitmapUtil.getSmallCompressFiles(
                        cordova.getActivity(), fileList);
            } else {
                vlimagePath = BitmapUtil.getSmallCompressFiles(
                        cordova.getActivity(), fileList);
            }

        }

    }

}
