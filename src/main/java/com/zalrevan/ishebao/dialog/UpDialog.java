/*
 * Shows an app update prompt as a non-cancelable dialog fragment. Its text, download link and
 * forced-update flag come from static fields, which setUpdate or the four-argument constructor
 * must fill before the dialog is shown. onCreateView locks the dialog window against outside taps
 * and most keys, inflates the layout, and initViews fills it from those statics and wires the two
 * buttons. The update button opens updateUrl through a view intent; when isbx is 1 the close icon
 * is hidden and the host activity is finished after the link is opened.
 */
package com.zalrevan.ishebao.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ishebao.R;

/**
 *@describe 应用程序更新提示 
 *
 */
@SuppressLint("ValidFragment")
public class UpDialog extends DialogFragment {
	
	/**
	 * These statics are shared by every instance. The no-argument constructor, which the framework
	 * uses when it re-creates the fragment, sets none of them, so they must already hold values
	 * from setUpdate(...) or the four-argument constructor.
	 */
	public static String updateUrl = "";
	public static String versionNumber = "";
	/**
	 * A value of 1 marks a forced update: the close icon is hidden and the update button also
	 * finishes the host activity.
	 */
	public static int isbx = 0;
	private TextView dialog_content;
	private TextView dialog_content02;
	private ImageView dialog_cancel_up;
	private Button dialogBtn;
	View view;
	private Context ctx;
	public static Context ctxs;

	/**
	 * Stores the application context rather than ctx itself, so the static field does not hold on
	 * to an activity; each call replaces the values from any earlier call.
	 */
	public static void setUpdate(Context ctx, String updateUrl,String versionNumber, int isbx){
		ctxs = ctx.getApplicationContext();
		UpDialog.updateUrl = updateUrl;
		UpDialog.versionNumber = versionNumber;
		UpDialog.isbx = isbx;
	}
	
	public UpDialog() {
	}
	
	public UpDialog(Context ctx, String updateUrl,String versionNumber, int isbx) {
		UpDialog.updateUrl = updateUrl;
		UpDialog.versionNumber = versionNumber;
		UpDialog.isbx = isbx;
		this.ctx = ctx;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) ); 
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);//不可以用“返回键”取消   
        // Returning true consumes the key event, so every key except search does nothing while the
        // dialog is open.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_SEARCH){
					return false;
				}
				return true;
			}
		});//屏蔽除“search”外的按键
        view = inflater.inflate(R.layout.updialog, container); 
        initViews(view);
        return view;
    }
	
	/**
	 * 初始化布局文件控制器
	 * @param v
	 */
	public void initViews(View v){
		dialog_content = (TextView) v.findViewById(R.id.dialog_content);
		dialog_content02 = (TextView) v.findViewById(R.id.dialog_content02);
		//如果没有分隔符
		if(versionNumber.indexOf(";") == -1 || versionNumber.indexOf(";") == versionNumber.length()){
			dialog_content.setText(versionNumber);
		}else{
			String ontstr = versionNumber.substring(0, versionNumber.indexOf(";"));
			String twostr = versionNumber.substring(versionNumber.indexOf(";")+1, versionNumber.length());
			dialog_content.setText(ontstr);
			dialog_content02.setText(twostr);
		}
		dialogBtn = (Button) v.findViewById(R.id.dialogBtn);
		dialog_cancel_up = (ImageView) v.findViewById(R.id.dialog_cancel_up);
		if(isbx == 1){
			dialog_cancel_up.setVisibility(View.INVISIBLE);
		}else{
			dialog_cancel_up.setVisibility(View.VISIBLE);
		}
		dialogBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();        
				intent.setAction(Intent.ACTION_VIEW);    
				Uri content_url = Uri.parse(updateUrl);   
				intent.setData(content_url);
				startActivity(intent);
				// For a forced update the host activity is closed as well, so the user is not left
				// in the app without updating.
				if(isbx == 1){
					getActivity().finish();
				}
				dismiss();
			}
		});
		//点击后的回调事件
		dialog_cancel_up.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
