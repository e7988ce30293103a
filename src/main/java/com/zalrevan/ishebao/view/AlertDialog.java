/*
 * Builds a message dialog in steps. builder() inflates the layout, hides the title and both
 * buttons, and creates the Dialog. setTitle and the two button setters each reveal only the part
 * they fill, so any part left unset stays hidden. Every setter uses views made by builder(), so
 * builder() must come first. A button click runs the caller's listener and then dismisses the
 * dialog; setDialogOnDismissListener reacts only to cancelling.
 */
package com.zalrevan.ishebao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ishebao.R;

/**
 * 提示对话框：标题、内容和一到两个按钮
 * new AlertDialog(ctx).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 */
public class AlertDialog {

	/**
	 * 对话框不经按钮关闭（返回键）时回调
	 */
	public interface OnDismissListener {
		void onDismiss();
	}

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		// Title and buttons start hidden, so a dialog given only a message shows nothing but
		// txt_msg.
		txt_title.setVisibility(View.GONE);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	/** 空文字显示“确定”；按钮点击后先回调再关闭，listener 可为 null */
	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, TextUtils.isEmpty(text) ? "确定" : text, listener);
		return this;
	}

	/** 空文字显示“取消” */
	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, TextUtils.isEmpty(text) ? "取消" : text, listener);
		return this;
	}

	/**
	 * Both button setters use this. Making the button visible here is what makes it appear, and
	 * calling a setter again replaces the earlier text and listener.
	 */
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// The dismiss runs after the caller's listener, so the listener sees the dialog
				// still open.
				dialog.dismiss();
			}
		});
	}

	public AlertDialog setDialogOnDismissListener(final OnDismissListener listener) {
		// This is registered as a cancel listener, so it fires on the back key or another cancel
		// but not after a button's dismiss. It needs builder() to have run first, and listener
		// must not be null.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onDismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
