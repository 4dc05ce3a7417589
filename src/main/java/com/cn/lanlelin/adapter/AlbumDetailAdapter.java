/*
 * Fills a grid of local photos for the album picker. Each cell loads its photo file through the
 * shared ImageLoader and shows a check box whose state comes from AlbumHelper's checked list. The
 * check box carries the photo as its tag, so the listener passed in can tell which photo was
 * toggled and update that shared list.
 */
package com.cn.lanlelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.cn.lanlelin.util.AlbumHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrato.app.R;

import java.util.List;

/**
 * 本地相册照片网格：每格一张照片和一个选择框，选择框的tag为照片
 */
public class AlbumDetailAdapter extends BaseAdapter {
	private Context context;
	private List<AlbumHelper.AlbumPhotoFile> photos;
	private CompoundButton.OnCheckedChangeListener listener;

	public AlbumDetailAdapter(Context context, List<AlbumHelper.AlbumPhotoFile> photos,
			CompoundButton.OnCheckedChangeListener listener) {
		this.context = context;
		this.photos = photos;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, but getItem and getView still assume the list is
		// non-null.
		return photos == null ? 0 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_album_detail, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.album_item_image);
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.album_item_check);
		AlbumHelper.AlbumPhotoFile photo = photos.get(position);
		ImageLoader.getInstance().displayImage("file://" + photo.getOriginalpath(), iv);
		// 复用的格子先去掉监听再设置状态，避免误触发勾选
		cb.setOnCheckedChangeListener(null);
		cb.setTag(photo);
		cb.setChecked(AlbumHelper.getInstance().getCheckedItems().contains(photo));
		cb.setOnCheckedChangeListener(listener);
		return convertView;
	}
}
