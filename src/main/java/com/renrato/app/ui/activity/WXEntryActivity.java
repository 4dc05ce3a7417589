/*
 * Receives WeChat share callbacks and leaves their handling entirely to the Frontia base activity.
 */
package com.renrato.app.ui.activity;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

/**
 * 微信分享的入口activity
 *
 */
public class WXEntryActivity extends FrontiaWeixinShareActivity {

    @Override
    protected boolean handleIntent() {
        return super.handleIntent();
    }
}
