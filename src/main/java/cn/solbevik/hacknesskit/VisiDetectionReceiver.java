/*
 * Turns a start-detection broadcast into a callback: it reads two Base64 image strings from the
 * intent, decodes each to a bitmap and hands both to the stored VisiDetectionCallback.
 */
package cn.solbevik.hacknesskit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class VisiDetectionReceiver extends BroadcastReceiver {
    private VisiDetectionCallback callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (TextUtils.equals("cn.solbevik.hacknesskit.ACTION_START_DETECTION", intent.getAction())) {
            String imgBase641 = intent.getStringExtra(VisiConstants.EXTRA_IMAGE_1);
            String imgBase642 = intent.getStringExtra(VisiConstants.EXTRA_IMAGE_2);
            callback.onStartDetect(HacknessHelper.decodeBase64Bitmap(imgBase641),
                    HacknessHelper.decodeBase64Bitmap(imgBase642));
        }
    }

    /**
     * VisiDetectionHandler.registerCallback sets this before it registers the receiver.
     */
    public final void setCallback(VisiDetectionCallback callback) {
        this.callback = callback;
    }
}
