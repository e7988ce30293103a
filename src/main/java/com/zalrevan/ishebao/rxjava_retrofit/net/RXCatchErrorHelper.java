/*
 * Routes request failures to the listener and falls back to toasts. catchNetError handles thrown
 * exceptions by reporting them as ERROR_HAS_CATCH with a text from getMessage, then toasting by
 * exception type. catchError handles coded failures and chooses the server message or a fixed
 * string by code. In both methods onError runs first, and a true result suppresses the toast.
 */
package com.zalrevan.ishebao.rxjava_retrofit.net;

import android.content.Context;
import android.widget.Toast;

import com.zalrevan.ishebao.R;

import java.net.ConnectException;
import java.util.concurrent.TimeoutException;

public class RXCatchErrorHelper {

	/**
	 * mContext must not be null here, because getMessage reads its resources before onError is
	 * even called. A null e still produces the generic message but shows no toast.
	 */
	public static void catchNetError(Context mContext, HttpTask mRXMethod,
			ICallBackListener callBackListener, Throwable e) {
		if (callBackListener.onError(
				mRXMethod,
				HTTP_CODE.ERROR_HAS_CATCH,
				getMessage(e, mContext))) {
			return;
		}

		if (e != null) {
			if (e instanceof TimeoutException) {
				Toast.makeText(mContext, R.string.timeout_error,
						Toast.LENGTH_LONG).show();
			} else if (e instanceof ConnectException) {
				Toast.makeText(mContext, R.string.net_error,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, R.string.generic_error,
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 处理错误
	 * 
	 * @param context
	 * @param mRXMethod
	 * @param callBackListener
	 * @param errorcode
	 * @param errorMsg
	 */
	public static void catchError(Context context,
			final HttpTask mRXMethod,
			final ICallBackListener callBackListener,
			int errorcode,
			final String errorMsg) {
		if (callBackListener.onError(
				mRXMethod,
				errorcode, errorMsg)) {
			return;
		}
		// ERROR_RETURN and SC_USER_ERROR show the server's errorMsg, while SC_JSON_ERROR and
		// unknown codes show server_error. For example, SUCCESS_RETURN (0) reaching here falls to
		// default. A null context shows nothing.
		switch (errorcode) {
		case HTTP_CODE.ERROR_RETURN:
			if (context != null) {
				Toast.makeText(context, errorMsg.toString(),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case HTTP_CODE.SC_JSON_ERROR:
			if (context != null) {
				Toast.makeText(context, R.string.server_error,
						Toast.LENGTH_SHORT).show();
			}

			break;
		case HTTP_CODE.SC_USER_ERROR:
			if (context != null) {
				Toast.makeText(context, errorMsg.toString(),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case HTTP_CODE.SC_NET_ERROR:
			if (context != null) {
				Toast.makeText(context, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			if (context != null) {
				Toast.makeText(context, R.string.server_error,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	/**
	 * The instanceof checks run in order, and anything else, including null, maps to
	 * generic_error. The context must not be null.
	 */
	public static String getMessage(Object error, Context context) {
		String message = "";
		if (error instanceof TimeoutException) {
			message = context.getResources().getString(R.string.timeout_error);
		} else if (error instanceof ConnectException) {
			message = context.getResources().getString(R.string.net_error);
		} else {
			message = context.getResources().getString(R.string.generic_error);
		}
		return message;
	}

	/**
	 * 与后台交互的code
	 */
	public static class HTTP_CODE {

		/**
		 * 网络
		 */
		public static final int SC_NET_ERROR = 10;
		/**
		 * 用户信息不正成功
		 */
		public static final int SC_USER_ERROR = 9;

		/**
		 * 后台json解析
		 */
		public static final int SC_JSON_ERROR = 11;
		/**
		 * 自定义的错误跳过log输出，不再显示错误提示
		 */
		public static final int ERROR_HAS_CATCH = 2;

		/**
		 * 接口返回错误信息且有错误提示
		 */
		public static final int ERROR_RETURN = 9999;
		/**
		 * 成功后信息，无错误提示，具体业务处理
		 */
		public static final int SUCCESS_RETURN = 0;

	}

}
