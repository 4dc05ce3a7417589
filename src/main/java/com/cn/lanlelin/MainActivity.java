/*
 * Hosts the insurance web pages in a Cordova-based activity, starting at the car-owner input
 * route, and drives native back behaviour from page titles. Pages send "title" messages to
 * onMessage, which stores the latest title in tempTitle, sets the header text and may set isback
 * to false. The on-screen back button (onClick) and the hardware back key (onKeyDown) read that
 * state to choose between closing the activity, reloading the entry route, or stepping back in web
 * history. discover builds every page URL, so the entry route and the back-to-entry path load from
 * the same template location.
 */
package com.cn.lanlelin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cn.lanlelin.ui.LinkCordovaActivity;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.L;
import com.cn.lanlelin.util.ShPUtil;
import com.renrato.app.R;

/**
 * @Description Cordova
 */
public class MainActivity extends LinkCordovaActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so an
     * older instance being destroyed cannot null out a newer one.
     */
    public static MainActivity instans=null;
    private long temptime = 0;
    /**
     * Starts true; once a title message sets it false, both back paths simply finish(), and
     * nothing in this class sets it back to true.
     */
    private boolean isback=true;
    /**
     * Latest title received in onMessage, including any "&n" suffix; the back handlers compare it
     * against fixed titles.
     */
    private String tempTitle="";
    /**
     * Records which suffix marker the last title carried: 1, 3, or 0 for both "&0" and "&4".
     */
    private int inbank=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		instans=this;
        AppConfigs.from_a="M";
        discover("insure/new/carownerinput");
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case  R.id.btn_back:
                //返回
                  if(isback){
                      if(appView.canGoBack()){
                          // On these two titles back closes the activity even though the web view
                          // still has history.
                          if(tempTitle.equals("订单列表")||tempTitle.equals("客户投保")){
                              finish();
                          }else{
                              // From the vehicle page back loads the entry page, then drops the
                              // history, so later backs cannot return into the half-filled flow.
                              if(tempTitle.equals("车辆信息")){
                                  discover("insure/new/carownerinput");
                                  appView.clearHistory();
                              }else{
                                  appView.backHistory();
                              }
                          }
                      }else{
                          finish();
                      }

                      }else{
                           finish();
                      }
             break;
        }
    }
    /**
     * 返回键处理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode != KeyEvent.KEYCODE_BACK){
            return super.onKeyDown(keyCode, event);
        }
        // Same decision tree as the btn_back case in onClick; keep the two in step when changing
        // navigation rules.
        if(isback){
            if(appView.canGoBack()){
                if(tempTitle.equals("订单列表")||tempTitle.equals("客户投保")){
                    finish();
                }else{
                    if(tempTitle.equals("车辆信息")){
                        discover("insure/new/carownerinput");
                        appView.clearHistory();
                    }else{
                        appView.backHistory();
                    }
                }
            }else{
                finish();
            }
                return false;

        }else{
            finish();
        }
        return true;
    }
    @Override
    public Object onMessage(final String id, Object data) {
        // Null data is ignored, and every message returns null.
        if (data != null) {
            final String strData = data.toString();
            L.e(strData);
            if ("onPageFinished".equals(id)) {
                if(strData.equals("about:blank")){
                }
            }else if (id.equals("title")){
                // The title handler hops to the UI thread because it changes views, and writing
                // tempTitle there also keeps it on the thread that the back handlers run on.
                runOnUiThread(new Runnable(){
                    public void run() {
                        tempTitle=strData;
                    // Titles containing this text also hide kuFu; the exact-match titles below
                    // lock back without touching kuFu.
                    if(strData.contains("支付")){
                        isback=false;
                        kuFu.setVisibility(View.GONE);
                        setText(strData);
                    }else{
                        if (strData.equals("核保结果")||strData.equals("核保失败")||strData.equals("核保中")||strData.equals("订单支付")||strData.equals("支付订单")){
                            isback=false;
                            setText(strData);
                        }else{
                            // The suffix is stripped at the first '&': "Foo&1" shows "Foo" and
                            // sets inbank to 1. Because "&1" is tested before "&3", a title
                            // containing both gets 1.
                            if(strData.contains("&1")){
                               String  titlestr=strData.substring(0,strData.indexOf("&"));
                                setText(titlestr);
                                inbank=1;
                            }else{
                                if(strData.contains("&3")){
                                    String  titlestr=strData.substring(0,strData.indexOf("&"));
                                    setText(titlestr);
                                    inbank=3;
                                }else{
                                    if(strData.contains("&0")||strData.contains("&4")){
                                        String  titlestr=strData.substring(0,strData.indexOf("&"));
                                        setText(titlestr);
                                        inbank=0;
                                    }else{
                                        // Titles with no recognised marker are shown verbatim, and
                                        // inbank keeps its previous value.
                                        setText(strData);
                                    }

                                }
                            }
                        }
                    }
                    }
                });
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        if(instans==this){
            instans=null;
        }
        super.onDestroy();
    }

    /*
 * 加载页面：有更新的模板时用本地文件目录，否则用assets
  */
    private void discover(String apendUrl) {
        boolean updateTemplate = (boolean) ShPUtil.getParam(this, "versionPage", false);
        if (updateTemplate) {
            loadUrl("file:///" + this.getFilesDir() + "/app/index.html#/" + apendUrl);
        } else {
            loadUrl("file:///android_asset/app/index.html#/" + apendUrl);
        }
    }
}
