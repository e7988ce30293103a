package cn.solbevik.hacknesskit;

import android.graphics.Bitmap;

/**
 * 活体检测结果回调
 */
public interface VisiResultListener {
    /**
     * 返回回调结果
     * @param isSuccess 是否成功
     * @param firstImage 第一张图片
     * @param secondImage 第二张图片
     */
    void onFinished(boolean isSuccess, Bitmap firstImage, Bitmap secondImage);
}
