/*
 * On every broadcast it receives, starts the JPush PushService through an explicit intent,
 * ignoring the incoming intent's action and extras.
 */
package com.zalrevan.ishebao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PushService;

public class CustomPushBoardcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {	
		/**启动极光推送服务*/
		Intent pushint = new Intent(context,PushService.class);
		context.startService(pushint);
	}
}
