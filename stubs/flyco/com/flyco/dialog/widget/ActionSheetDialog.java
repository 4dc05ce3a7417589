/* Stand-in for the Flyco dialog library (not served): a bottom sheet with an optional title, a
 * list of items reported by position, and a cancel row. */
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

public class ActionSheetDialog extends Dialog {
	private final TextView titleView;
	private final ListView listView;

	/** animateView (the view the sheet would animate from) is not used. */
	public ActionSheetDialog(Context context, String[] items, View animateView) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		titleView = row(context, pad, 0xFF8F8F8F);
		// This stub hides the title row until title() is called; Flyco's ActionSheetDialog shows a
		// title row by default unless isTitleShow(false) is set.
		titleView.setVisibility(View.GONE);
		root.addView(titleView);
		listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView cancel = row(context, pad, 0xFF44A2FF);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(cancel);
		setContentView(root);
		Window w = getWindow();
		w.setBackgroundDrawable(new ColorDrawable(0));
		w.setGravity(Gravity.BOTTOM);
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static TextView row(Context context, int pad, int color) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setPadding(pad, pad, pad, pad);
		t.setTextColor(color);
		return t;
	}

	public ActionSheetDialog title(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public void setOnOperItemClickL(final OnOperItemClickL l) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				l.onOperItemClick(parent, view, position, id);
			}
		});
	}
}
