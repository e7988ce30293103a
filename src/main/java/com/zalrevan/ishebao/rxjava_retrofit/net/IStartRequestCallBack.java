/*
 * One-method callback with no arguments and no result, used as a start notification.
 */
package com.zalrevan.ishebao.rxjava_retrofit.net;

public interface IStartRequestCallBack {
	void onStart();
}
