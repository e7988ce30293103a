/*
 * Receives the outcome of an HttpTask request: a parsed entity, a cancellation, or an error code
 * and message. onError returns true to tell RXCatchErrorHelper to skip its default toast.
 */
package com.zalrevan.ishebao.rxjava_retrofit.net;

import com.zalrevan.ishebao.modal.BaseEntity;

public interface ICallBackListener {
	void onSuccess(HttpTask mRXMethod, BaseEntity baseEntity);

	void onCancel(HttpTask mRXMethod);

	boolean onError(HttpTask mRXMethod, int errorcode, String errorMsg);
}
