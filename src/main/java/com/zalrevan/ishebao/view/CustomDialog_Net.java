/*
 * A plain Dialog with no title bar and a transparent window background, so only the content set on
 * it shows. A touch outside it doesn't close it.
 */
package com.zalrevan.ishebao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 网络请求时的加载框（APIRequestCounter设置其内容为R.layout.progressbar）
 */
public class CustomDialog_Net extends Dialog {

	public CustomDialog_Net(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}
}
