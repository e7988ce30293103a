/*
 * Broadcast receiver that finishes its bound activity when a broadcast's action equals that
 * activity's fully qualified class name; any other action is ignored.
 */
package com.zalrevan.ishebao.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActivityReceiver extends BroadcastReceiver {
	private Activity mContext;
	public ActivityReceiver(){
		
	}
	public ActivityReceiver(Activity context) {
		mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(mContext.getClass().getName().equals(intent.getAction())){
			mContext.finish();
		}
	}
}
