/*
 * Detection callback that sends the face and full images to StandardNetworkHandler.verify, along
 * with a DetectionResultForwarder built from this object and both images to carry the outcome
 * onward.
 */
package cn.solbevik.hacknesskit;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 活体检测结果回调
 */
public class VisiStandardDetectionCallback implements VisiDetectionCallback {
    Context mContext;
    VisiResultListener mResultListener = null;
    /**
     * Stored with the context and the listener, but onStartDetect uses only the context.
     */
    VisiDetectionHandler mDetectionHandler = null;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param handler 检测处理对象
     * @param resultListener 结果回调监听
     */
    public VisiStandardDetectionCallback(Context context, VisiDetectionHandler handler,VisiResultListener resultListener) {
        mContext = context;
        mResultListener = resultListener;
        mDetectionHandler = handler;
    }

    @Override
    public void onStartDetect(Bitmap face, Bitmap full) {
        StandardNetworkHandler.verify(mContext, face, full, new DetectionResultForwarder(this, face, full));
    }
}
