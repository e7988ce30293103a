/*
 * Stand-in for OpenCV for Android's camera view base (org.opencv.android.CameraBridgeViewBase).
 * The camera is a device: this plain stand-in holds the camera index and the frame listener that
 * the app sets, and opens no camera, so no frame reaches the listener.
 */
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    public static final int CAMERA_ID_ANY = -1;
    public static final int CAMERA_ID_BACK = 99;
    public static final int CAMERA_ID_FRONT = 98;

    protected int mCameraIndex = CAMERA_ID_ANY;
    protected CvCameraViewListener2 mListener;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraIndex(int cameraIndex) {
        mCameraIndex = cameraIndex;
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    /** Would open the camera and start sending frames; there is no camera here. */
    public void enableView() {
    }

    /** Would stop the frames and close the camera; there is no camera here. */
    public void disableView() {
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        Mat rgba();
    }
}
