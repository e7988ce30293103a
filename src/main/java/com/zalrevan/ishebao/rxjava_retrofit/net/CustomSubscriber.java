/*
 * RxJava subscriber that turns one raw JSON response string into a BaseEntity and reports it to an
 * ICallBackListener, tying the request to the APIRequestCounter for its Context. onStart raises
 * the counter's count and registers this object as a cancel listener. onNext parses the head; for
 * codes 0 and 8888 it parses the body into mClazz, or into a ListModel of mClazz, and calls
 * onSuccess, and every other outcome goes through RXCatchErrorHelper.catchError. Cancelling the
 * dialog unsubscribes, notifies the listener and releases the count.
 */
package com.zalrevan.ishebao.rxjava_retrofit.net;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.DownHead;
import com.zalrevan.ishebao.modal.ListModel;
import com.zalrevan.ishebao.rxjava_retrofit.net.RXCatchErrorHelper.HTTP_CODE;
import com.zalrevan.ishebao.util.CommonLog;
import com.zalrevan.ishebao.util.Constants;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * @description: 自定义CustomSubscriber
 */
public class CustomSubscriber<T> extends Subscriber<String>
        implements DialogInterface.OnCancelListener {

    private String mAction;
    private Context mContext;
    private Object mBody;
    private DownHead mHead;
    private BaseEntity down_root;
    private APIRequestCounter mApiTimer;
    private ICallBackListener mListener;
    private HttpTask mAPI;
    /**
     * Target type for the body; when it is String.class the body is left unparsed and
     * down_root.body is not assigned.
     */
    private Class mClazz;
    /**
     * Passed to the counter's setCancelable, so this request decides whether the shared dialog can
     * be cancelled.
     */
    private boolean mCancelable;

    public CustomSubscriber(Context context, Class clazz, String action,
            ICallBackListener callBack, HttpTask api, boolean cancelable) {
        mListener = callBack;// 关于请求的回调注册
        mAction = action;// 当前订阅着的TAG
        mContext = context;
        mAPI = api;
        mClazz = clazz;
        mCancelable = cancelable;
    }

    @Override
    public void onStart() {
        super.onStart();
        // mApiTimer is assigned only here and stays null when the Context is null.
        initApiCounter(mContext);// 请求执行之前执行
    }

    @Override
    public void onCompleted() {
        mApiTimer.onPostResult();
    }

    @Override
    public void onError(Throwable e) {
        CommonLog.d("TAG", "ACTION--" + mAction + "--"
                + e.getLocalizedMessage());
        CommonLog.d("TAG", "***************** END ****************");
        // The count is released before the error is reported, so the dialog may already be gone
        // when the listener hears of it.
        mApiTimer.onPostResult();
        // 对请求错误的处理
        RXCatchErrorHelper.catchNetError(mContext, mAPI, mListener, e);
    }

    /**
     * 正常返回结果
     *
     * @param data 返回的字符串结果
     */
    @Override
    public void onNext(String data) {
        // The loading count is released once, by onCompleted or onError, not here.
        CommonLog.d("TAG", "ACTION--" + mAction + "返回==" + data.toString());
        CommonLog.d("TAG", "***************** END ****************");
        // Json解析过程开始
        down_root = new BaseEntity();
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                // org.json's opt returns null for an absent head key; calling toString on it then
                // throws, and the catch below reports a server error.
                mHead = JSON.parseObject(json.opt(Constants.HEAD)
                        .toString(), DownHead.class);
                Object obdody = json.opt(Constants.BODY);
                if (mHead != null) {
                    down_root.head = mHead;
                    String code = mHead.getCode();
                    if (!TextUtils.isEmpty(code)) {
                        // Integer.valueOf throws NumberFormatException for a non-numeric code such
                        // as "OK", which lands in the catch and is reported as SC_JSON_ERROR.
                        switch (Integer.valueOf(code)) {
                            case 0:
                            case 8888: {
                                if (!mClazz.equals(String.class)
                                        && obdody != null) {// 没有字符串情况下解析
                                    // An array body becomes a ListModel: Array.newInstance(mClazz,
                                    // 0).getClass() gives the array type (Foo[] for Foo), fastjson
                                    // fills an array of it, and setList copies that array into a
                                    // new ArrayList.
                                    if (obdody instanceof JSONArray) {
                                        mBody = new ListModel();
                                        Object obs = JSON.parseObject(
                                                obdody.toString(),
                                                Array.newInstance(mClazz, 0)
                                                        .getClass());
                                        ((ListModel) mBody)
                                                .setList((Object[]) obs);
                                    } else if (obdody instanceof JSONObject) {
                                        // An object body is parsed straight into mClazz; any other
                                        // body value, such as a bare number, leaves mBody as it
                                        // was.
                                        mBody = JSON.parseObject(
                                                obdody.toString(), mClazz);
                                    }
                                    down_root.body = mBody;
                                }
                                // Called for a success code even when the body is absent or left
                                // unparsed.
                                mListener.onSuccess(mAPI, down_root);
                                break;
                            }
                            default:
                                String text = mHead.getText();
                                // A failure code with empty text is reported as a server error
                                // with code 11.
                                if (!TextUtils.isEmpty(text)) {
                                    RXCatchErrorHelper.catchError(mContext,
                                            mAPI, mListener, HTTP_CODE.ERROR_RETURN,
                                            text);
                                } else {
                                    RXCatchErrorHelper.catchError(mContext, mAPI,
                                            mListener, HTTP_CODE.SC_JSON_ERROR, mContext.getResources()
                                                    .getString(R.string.server_error));
                                }
                                break;
                        }
                    } else {
                        RXCatchErrorHelper.catchError(mContext, mAPI,
                                mListener, HTTP_CODE.SC_JSON_ERROR, mContext.getResources()
                                        .getString(R.string.server_error));
                    }
                }
                if (mHead == null) {
                    RXCatchErrorHelper.catchError(mContext, mAPI, mListener,
                            HTTP_CODE.SC_JSON_ERROR,
                            mContext.getResources().getString(
                                    R.string.server_error));
                }
            } else {
                RXCatchErrorHelper.catchError(mContext, mAPI, mListener, HTTP_CODE.SC_JSON_ERROR,
                        mContext.getResources().getString(
                                R.string.server_error));

            }
        } catch (Exception e) {
            // Exceptions thrown inside the listener's own onSuccess also land here and are
            // reported as a server error.
            RXCatchErrorHelper.catchError(mContext, mAPI, mListener, HTTP_CODE.SC_JSON_ERROR,
                    mContext.getResources().getString(R.string.server_error));
            e.printStackTrace();
        }
    }

    /**
     * 在开始请求或者开始执行Observer–>subscribe时候，就初始化方法
     *
     * @param context
     */
    private void initApiCounter(Context context) {
        if (context != null) {
            mApiTimer = APIRequestCounter.getInstance(context);
            // false means the dialog appears only if this Context's activity is on top of its
            // task.
            mApiTimer.onPreExcute(false);
            mApiTimer.addCancelListener(this);
            mApiTimer.setCancelable(mCancelable);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
        if (mListener != null) {
            mListener.onCancel(mAPI);
        }
        // Cleared after notifying, so a second onCancel on this subscriber does not notify again.
        mListener = null;
        // Releases this request's share of the count. The counter's cancel handler also removes
        // each listener after calling it, so the removal below matters only when onCancel is
        // called from outside that loop.
        mApiTimer.onPostResult();
        mApiTimer.removeCancelListener(this);
    }

}
