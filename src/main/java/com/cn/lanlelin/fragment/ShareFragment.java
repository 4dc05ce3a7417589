/*
 * Shows a panel of share icons that send one fixed piece of content through the Frontia social
 * share API: a title, text, download link and the app icon. onCreateView inflates the layout,
 * attaches onClick to every icon and configures mSocialShare with client ids, so initShare has run
 * before any click can share. Most clicks map the icon's id to a media type and share with a fresh
 * ShareListener, which toasts the outcome. Ids without a case fall to default and do nothing.
 */
package com.cn.lanlelin.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.cn.lanlelin.ui.SuperBaseFragment;
import com.cn.lanlelin.util.AppConfigs;
import com.cn.lanlelin.util.L;
import com.renrato.app.R;
import com.renrato.app.util.BDPushUtils;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ShareFragment extends SuperBaseFragment implements View.OnClickListener {
    private ImageView wechat, cfriends, sina, qq, qqspace, qqweibo, message, er_mail, link;

    private FrontiaSocialShare mSocialShare;

    /**
     * Filled once in initShare and reused unchanged for every share.
     */
    private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_fragment_new, container, false);
        initview(view);
        initShare();
        return view;
    }

    private void initview(View view) {
        wechat = (ImageView) view.findViewById(R.id.wechat);
        cfriends = (ImageView) view.findViewById(R.id.cfriends);
        sina = (ImageView) view.findViewById(R.id.sina);
        qq = (ImageView) view.findViewById(R.id.qq);
        qqspace = (ImageView) view.findViewById(R.id.space);
        qqweibo = (ImageView) view.findViewById(R.id.weibo);
        message = (ImageView) view.findViewById(R.id.message);
        er_mail = (ImageView) view.findViewById(R.id.mail);
        link = (ImageView) view.findViewById(R.id.link);

        wechat.setOnClickListener(this);
        cfriends.setOnClickListener(this);
        sina.setOnClickListener(this);
        qq.setOnClickListener(this);
        qqspace.setOnClickListener(this);
        qqweibo.setOnClickListener(this);
        message.setOnClickListener(this);
        er_mail.setOnClickListener(this);
        link.setOnClickListener(this);
    }

    /**
     * The Sina Weibo client id comes from BDPushUtils.getMetaValue under "api_key", and both
     * WeChat media types get the same id string; the content's link is AppConfigs.DWONLOAD_URLs.
     */
    private void initShare() {
        mSocialShare = Frontia.getSocialShare();
        mSocialShare.setContext(getActivity());
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
                BDPushUtils.getMetaValue(getActivity(), "api_key"));
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(),
                "WEIXIN_APP_ID_PLACEHOLDER");
        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
                "WEIXIN_APP_ID_PLACEHOLDER");
        mImageContent.setTitle("来自示例平台的分享");
        mImageContent.setContent("值得信赖的保险创业平台-示例平台！");
        mImageContent.setLinkUrl(AppConfigs.DWONLOAD_URLs);
        // The drawable is decoded into a Bitmap once and attached as image data, so each share
        // sends this same image.
        mImageContent.setImageData(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_renrato2));
    }

    /**
     * Reports each share's outcome as a toast; on failure it also logs the error code.
     */
    private class ShareListener implements FrontiaSocialShareListener {

        @Override
        public void onSuccess() {
            showToast("分享成功！", 2000);
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            L.e("share errCode " + errCode);
            showToast("分享失败", 2000);
        }

        @Override
        public void onCancel() {
            L.e("cancel ");
            showToast("分享取消", 2000);
        }

    }

    /**
     * Each case creates its own listener. The R.id.weibo icon is held in field qqweibo and shares
     * to QQWEIBO. R.id.mail and R.id.link have listeners but no case, so their clicks reach
     * default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat:
                mSocialShare.share(mImageContent,
                        FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(), new ShareListener(),
                        true);
                break;

            case R.id.cfriends:
                mSocialShare.share(mImageContent,
                        FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
                        new ShareListener(), true);
                break;

            case R.id.sina:
                mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
                        new ShareListener(), true);
                break;
            case R.id.qq:
                mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QQFRIEND.toString(),
                        new ShareListener(), true);
                break;
            case R.id.space:
                mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QZONE.toString(),
                        new ShareListener(), true);
                break;
            case R.id.message:
                mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.SMS.toString(),
                        new ShareListener(), true);
                break;
            case R.id.weibo:
                mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.QQWEIBO.toString(),
                        new ShareListener(), true);
                break;

            default:
                break;
        }
    }

}
