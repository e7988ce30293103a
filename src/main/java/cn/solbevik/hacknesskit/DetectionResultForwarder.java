/*
 * Adapts the network listener to a VisiStandardDetectionCallback, keeping the two checked images
 * so they can be passed up with the verdict.
 */
package cn.solbevik.hacknesskit;

import android.graphics.Bitmap;

/**
 * 将验证结果向上传递的搬运工
 */

final class DetectionResultForwarder implements StandardNetworkHandler.DetectionListener {
    private VisiStandardDetectionCallback callback;
    private Bitmap firstImage;
    private Bitmap secondImage;

    DetectionResultForwarder(VisiStandardDetectionCallback callback, Bitmap firstImage, Bitmap secondImage) {
        this.callback = callback;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    @Override
    public final void onDetectionResult(boolean isAlive, String message) {
        callback.mResultListener.onFinished(isAlive, firstImage, secondImage);
        callback.mDetectionHandler.onDetectionFinished(callback.mContext, isAlive, message);
    }
}
