/*
 * Replacement for OpenCV for Android's org.opencv.android.Utils (its Android library is built for
 * Android only): matToBitmap copies an 8-bit gray, RGB or RGBA Mat into an ARGB_8888 Bitmap of the
 * same size.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        if (mat.depth() != CvType.CV_8U || mat.cols() != bmp.getWidth() || mat.rows() != bmp.getHeight())
            throw new IllegalArgumentException("8-bit Mat and Bitmap of the same size expected");
        Mat rgba = mat;
        if (mat.channels() == 1) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        }
        byte[] bytes = new byte[mat.cols() * mat.rows() * 4];
        rgba.get(0, 0, bytes);
        if (rgba != mat)
            rgba.release();
        int[] pixels = new int[mat.cols() * mat.rows()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (bytes[4 * i + 3] & 0xFF) << 24 | (bytes[4 * i] & 0xFF) << 16
                    | (bytes[4 * i + 1] & 0xFF) << 8 | (bytes[4 * i + 2] & 0xFF);
        }
        bmp.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
