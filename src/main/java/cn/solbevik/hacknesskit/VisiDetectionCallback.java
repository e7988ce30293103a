/*
 * Receives the two bitmaps decoded from a start-detection broadcast.
 */
package cn.solbevik.hacknesskit;

import android.graphics.Bitmap;

public interface VisiDetectionCallback {
    void onStartDetect(Bitmap img1, Bitmap img2);
}
