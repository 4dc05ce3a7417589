/*
 * Photo picker that shows the "all" album folder in a grid and lets the user tick up to maxNum
 * photos. Ticked items go into the checked-item list owned by the AlbumHelper singleton, which is
 * emptied on opening and kept when "done" returns RESULT_OK. The count label doubles as the done
 * button.
 */
package com.cn.lanlelin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.lanlelin.adapter.AlbumDetailAdapter;
import com.cn.lanlelin.util.AlbumHelper;
import com.renrato.app.R;

import java.util.List;

public class LocalAlbumActivity extends SuperBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "LocalAlbumActivity";
	private TextView tvSelectedCount;
	private GridView photoContainer;
	private ImageButton btnBack;
	private int maxPhotoCount = 9;
	private List<AlbumHelper.AlbumPhotoFile> checkItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_album_activity);
		titleBar.setVisibility(View.GONE);
		// The intent value replaces the field default of 9; with no maxNum extra only one photo
		// can be picked.
		maxPhotoCount = getIntent().getIntExtra("maxNum", 1);
		initView();
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		tvSelectedCount = (TextView) findViewById(R.id.album_selecte_count);
		tvSelectedCount.setOnClickListener(this);
		photoContainer = (GridView) findViewById(R.id.album_gridview);
		checkItems = AlbumHelper.getInstance().getCheckedItems();
		// Clears the singleton's list, so every visit starts with no selection and earlier picks
		// are dropped.
		checkItems.clear();
		AlbumDetailAdapter adapter = new AlbumDetailAdapter(this,
				AlbumHelper.getInstance().getFolderMap().get("all"), this);
		photoContainer.setAdapter(adapter);
		tvSelectedCount.setText("完成(" + checkItems.size() + "/" + maxPhotoCount
				+ ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		case R.id.album_selecte_count:
			// Returns RESULT_OK with the picks left in the shared list; the back button returns no
			// result and keeps whatever was ticked.
			setResult(RESULT_OK);
			this.finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// At the limit the tick is undone; for example, with maxNum 1 and one photo chosen,
			// ticking a second unchecks it again.
			if (checkItems.size() >= maxPhotoCount) {
				// setChecked(false) calls this listener again with isChecked false, and the
				// contains check then finds nothing to remove.
				buttonView.setChecked(false);
				return;
			}
			// Each checkbox carries its photo file as its tag, and that tag is what gets stored
			// and later removed.
			checkItems.add((AlbumHelper.AlbumPhotoFile) buttonView.getTag());
		} else {
			if (checkItems.contains(buttonView.getTag())) {
				checkItems.remove(buttonView.getTag());
			}
		}
		tvSelectedCount.setText("完成(" + checkItems.size() + "/" + maxPhotoCount
				+ ")");
	}
}
