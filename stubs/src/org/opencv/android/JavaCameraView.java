/*
 * Stand-in for OpenCV for Android's camera view (org.opencv.android.JavaCameraView) in the form
 * the SDK calls it. The camera is a device: a plain stand-in that keeps the index it is given.
 */
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;

public class JavaCameraView extends CameraBridgeViewBase {

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCameraIndex() {
        return mCameraIndex;
    }

    /** Would focus the camera where the view is touched; there is no camera here. */
    public void setTouchFocusEnable() {
    }
}
