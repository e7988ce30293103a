/*
 * Holds everything one request needs and, when onStart runs, subscribes a new CustomSubscriber to
 * the stored Observable; that subscriber then drives the loading dialog, response parsing and
 * callbacks. Nothing happens when the Observable is null, and each onStart call makes a separate
 * subscription with its own subscriber.
 */
package com.zalrevan.ishebao.rxjava_retrofit.net;

import android.content.Context;

import rx.Observable;

/**
 * @description:代理类
 */
public class HttpExcutes implements IStartRequestCallBack {
    private Observable mObservable;
    private ICallBackListener listener;
    private Context mContext;
    private String mAction;
    private HttpTask mAPI;
    private Class mClaz;
    private boolean mCancelable;

    public HttpExcutes(Observable mObservable, Class clazz, Context context,
            String action, ICallBackListener listener, HttpTask api, boolean cancelable) {
        this.mObservable = mObservable;
        this.mContext = context;
        this.mAction = action;
        this.listener = listener;
        this.mAPI = api;
        this.mClaz = clazz;
        this.mCancelable = cancelable;
    }

    // 请求开始的时候调用
    @Override
    public void onStart() {
        if (mObservable != null) {
            mObservable.subscribe(new CustomSubscriber(mContext, mClaz, mAction, listener,
                    mAPI, mCancelable));
        }
    }
}
