/*
 * Wraps one private SharedPreferences file holding the app's persisted values: network state,
 * passwords, login state and time, push id, update URL, version code and several on/off markers. A
 * lazily created singleton opens the file once. Each getter reads one key with a fixed default,
 * and each setter writes one key through its own editor. Most setters use commit(), which writes
 * synchronously and whose result is discarded. setIndexed and setLogin use apply(), which returns
 * at once and writes in the background.
 */
package com.renrato.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置工具类
 *
 */
public class PreferencesManagerUtil {
    /**
     * Changing this name would make every getter start from an empty file and return its default.
     */
    private static final String PREFERENCE_NAME = "renrato_perferences";
    private static PreferencesManagerUtil mInstance = null;
    private static final String NET_STATE = "netstate";
    private static final String PASS_WORD = "password";
    private static final String NewOld = "isNewOld";
    private static final String Switch = "switch";
    private static final String LOCKSTATE = "lockstate";
    private static final String LOCKOFFWORK = "LockOffWork";
    private static final String userPwd = "userPwd";
    private static final String isLogin = "isLogin";
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private PreferencesManagerUtil(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * synchronized so that two threads cannot create two instances. The context from the first
     * call is kept for the life of the process, and contexts passed to later calls are ignored.
     */
    public static synchronized PreferencesManagerUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferencesManagerUtil(context);
        }
        return mInstance;
    }

    private void init() {
        // MODE_PRIVATE makes the file readable only by this app.
        mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    // 网路状态
    public String getNetState() {
        return mSharedPreferences.getString(NET_STATE, "");
    }

    // 保存网络状态
    public void saveNetState(String netState) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(NET_STATE, netState);
        editor.commit();
    }

    // 保存登录掉线密码
    public String getPassWord() {
        // Returns null, not an empty string, when no password has been stored, so callers must
        // check for null.
        return mSharedPreferences.getString(PASS_WORD, null);
    }

    public void savePassWord(String passWord) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PASS_WORD, passWord);
        editor.commit();
    }

    // 保存新车老车标识
    public String getIsNewOld() {
        // Defaults to the string "0" when unset.
        return mSharedPreferences.getString(NewOld, "0");
    }

    public void saveNewOld(String NewOldvalue) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(NewOld, NewOldvalue);
        editor.commit();
    }

    // 保存版本更新地址，在登录页更新，在从欢迎页更新
    public String getUpdateUrl() {
        // The key is written inline, so this getter and saveUpdateUrl must keep the same
        // "UpdateUrl" spelling.
        return mSharedPreferences.getString("UpdateUrl", null);
    }

    public void saveUpdateUrl(String updateUrl) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("UpdateUrl", updateUrl);
        editor.commit();
    }

    // 记录是否新消息
    public void setSwitch(boolean SwitchMesg) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(Switch, SwitchMesg);
        editor.commit();
    }

    public boolean getSwitch() {
        return mSharedPreferences.getBoolean(Switch, false);
    }

    // 保存上下班锁定：没有签到为true,可写
    public boolean getLockIfWork() {
        return mSharedPreferences.getBoolean(LOCKOFFWORK, false);
    }

    public void setLockIfWork(boolean LockOffWork) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(LOCKOFFWORK, LockOffWork);
        editor.commit();
    }

    public String getUserPwd() {
        return mSharedPreferences.getString(userPwd, "");
    }

    /**
     * 签到是为true,未签到为false
     */
    public void setIndexed() {
        // Only ever stores true, and nothing here resets the "index" key. Once set, getIndexed
        // returns true until the preferences are cleared.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("index", true);
        // apply() returns before the disk write finishes, but the in-memory value changes at once,
        // so an immediate getIndexed already sees true.
        editor.apply();
    }

    public boolean getIndexed() {
        return mSharedPreferences.getBoolean("index", false);
    }

    public void setUserPwd(String Pwd) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(userPwd, Pwd);
        editor.commit();
    }

    /**
     * 判断用户是否登陆,是为true
     *
     * @param Login
     */
    public void setLogin(boolean Login) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(isLogin, Login);
        // Written with apply(), so getLogin reflects the new value at once even before it reaches
        // disk.
        editor.apply();
    }

    public boolean getLogin() {
        return mSharedPreferences.getBoolean(isLogin, false);
    }

    //jpush appid
    public String getJpushID() {
        return mSharedPreferences.getString("jpushid", "");
    }

    public void setJpushID(String alias) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("jpushid", alias);
        editor.commit();
    }

    //是否投保
    public String getIfToubao(){
        return mSharedPreferences.getString("toubao","");
    }
    public void setIfToubao(String status){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("toubao", status);
        editor.commit();
    }

    //是否跳过
    public boolean getIfSkip(){
        return mSharedPreferences.getBoolean("skip",false);
    }
    public void setIfSkip(boolean skip){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("skip", skip);
        editor.commit();
    }

    //是否第一次打开app
    public boolean getIfFirstOpen(){
        // Defaults to true, so a fresh install reports a first open until setIfFirstOpen(false) is
        // stored.
        return mSharedPreferences.getBoolean("first",true);
    }
    public void setIfFirstOpen(boolean firstOpen){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("first", firstOpen);
        editor.commit();
    }

    //保存老版本
    public int getOldVersionCode(){
        // Returns 0 when no version has been saved yet.
        return mSharedPreferences.getInt("oldversion", 0);
    }

    public void setOldVersionCode(int version){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("oldversion", version );
        editor.commit();
    }

    //上次登录时间
    public String getLoginTime(){
        return mSharedPreferences.getString("loginTime", "");
    }

    public void setLoginTime(String time){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("loginTime", time );
        editor.commit();
    }
}
