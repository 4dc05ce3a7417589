/*
 * Banner image loader that casts each banner item to ADInfo and has Picasso load its getBeImg()
 * image into the given ImageView.
 */
package com.cn.lanlelin.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.cn.lanlelin.javabean.ADInfo;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Any banner item that is not an ADInfo fails here with a ClassCastException.
        ADInfo adInfo=(ADInfo)path;
        Picasso.with(context)
                .load(adInfo.getBeImg())
                .into(imageView);
    }
}
