/*
 * Loads a native face library and exposes a few of its functions as static calls. init loads the
 * library, passes the app's files directory as the model path and sets options; trackFaces hands
 * NV21 camera frames to native tracking; release calls the native cleanup. All detector state
 * lives on the native side. init must run before the other two, because the native methods cannot
 * be linked until the library is loaded.
 */
package com.nordafen.dlnet;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class Facetask {

    private static String logTag = "Facetask";

    private static native int multiFaceDetectorInit(int minFaceSize,String facemodel_dir_path);
    private static native int multiFaceDetectorSetOption(boolean detect, boolean alignment,boolean alive);
    private static native int multiFaceDetectorDetectBitmap(Bitmap bmp, float[] rects);
    private static native int multiFaceDetectorDetectNV21Data5P(byte[] data, int width, int height,boolean isMirror, float[] rects);
    private static native int multiFaceDetectorTrackNV21Data(byte[] data, int width, int height,boolean isMirror, boolean isVertical, float[] rects);
    private static native int multiFaceDetectorTrackNV21Data5P(byte[] data, int width, int height,boolean isMirror, float[] rects);
    private static native int multiFaceDetectorCalEyersBitmap(Bitmap bmp, int[] eyers);
    private static native int NativeNV21ToBitmap(byte[] data, Bitmap bitmap, boolean isMirror, boolean is_change_format);
    private static native int multiFaceDetectorRelease();

    public static void init(Context context) {
        try {
            // If loading fails, the error is logged and thrown on, before any native call.
            System.loadLibrary("visiface");
        } catch (UnsatisfiedLinkError e) {
            Log.i(logTag, "load libvisiFace.so error...");
            throw e;
        }

        int minFaceSize = 120;
        String faceModel_Path = context.getFilesDir().getAbsolutePath() + "/";
        multiFaceDetectorInit(minFaceSize, faceModel_Path);
        multiFaceDetectorSetOption(true, true, false);
    }

    public static void release() {
        multiFaceDetectorRelease();
    }

    /**
     * Pass-through to native tracking: the native side fills faceRects, and its int result is
     * returned unchanged, so callers read both as the native code defines them.
     */
    public static int trackFaces(byte[] nv21Data, int frameWidth, int frameHeight, boolean isMirror, boolean isVertical,float[] faceRects) {
        return multiFaceDetectorTrackNV21Data(nv21Data, frameWidth, frameHeight, isMirror, isVertical, faceRects);
    }

}
