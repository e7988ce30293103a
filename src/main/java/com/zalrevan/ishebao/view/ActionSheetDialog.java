/*
 * Builds a full-width menu dialog anchored to the bottom of the screen. builder() inflates the
 * layout, wires the cancel row and creates the Dialog. Each addSheetItem call then appends a row
 * whose click reports that row's number and closes the dialog, and show() displays it. builder()
 * must run first, because addSheetItem and show use the fields it sets.
 */
package com.zalrevan.ishebao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ishebao.R;

/**
 * 底部弹出的选项菜单，条目从 1 开始编号
 * new ActionSheetDialog(ctx).builder().addSheetItem("拍照", listener).show()
 */
public class ActionSheetDialog {

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_content;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel row only closes the dialog, without calling any item listener.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, final OnSheetItemClickListener listener) {
		// The number comes from the rows already added, so the first item gets 1 and the third
		// gets 3. It is captured in a final variable, so each row's click reports its own number.
		final int index = lLayout_content.getChildCount() + 1;
		// The row is inflated with the list as parent but not attached, so it takes LinearLayout
		// layout params; addView attaches it at the end of the list.
		TextView textView = (TextView) LayoutInflater.from(context).inflate(
				R.layout.item_actionsheet, lLayout_content, false);
		textView.setText(strItem);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dismiss and is called without a null check, so
				// every item needs one.
				listener.onClick(index);
				dialog.dismiss();
			}
		});
		lLayout_content.addView(textView);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
