/*
 * Shows a legacy camera preview inside a view group that holds one SurfaceView, scaled to fill the
 * view without distortion. setCamera turns the preview to match the display rotation and reads the
 * supported sizes. attachCamera then binds the surface and picks a preview size near 640x480 at a
 * 4:3 ratio. onMeasure can pick that size again, and onLayout centres and crops the surface to it.
 * The surface callbacks rebind the display, apply the size and start or stop the preview, and
 * surfaceChanged relies on attachCamera or onMeasure having set previewSize first.
 */
package cn.solbevik.hacknesskit;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class VisiCameraPreview extends ViewGroup implements SurfaceHolder.Callback {

    /**
     * The sole child, which onLayout positions as child 0.
     */
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;

    boolean released = false;
    int cameraIndex = -1;
    /**
     * Size picked by chooseOptimalSize and shared by attachCamera, onMeasure, onLayout and
     * surfaceChanged.
     */
    private Camera.Size previewSize;
    private List<Camera.Size> supportedPreviewSizes;
    /**
     * Degrees last passed to setDisplayOrientation, which onLayout uses to decide whether to swap
     * width and height.
     */
    private int displayOrientation;

    VisiCameraPreview(Context context) {
        this(context, null);
    }

    public VisiCameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisiCameraPreview(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        surfaceView = new SurfaceView(context);
        addView(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Older platforms need push buffers for a camera preview surface; newer ones set this
        // themselves and ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        if (this.camera != null) {
            // Maps ROTATION_90→0, ROTATION_180→270, ROTATION_270→180 and ROTATION_0 (default)→90.
            final int rotation = HacknessHelper.getDisplayRotation(surfaceView.getContext());
            int orientation;
            switch (rotation){
                case Surface.ROTATION_90:
                    orientation = 0;
                    break;
                case Surface.ROTATION_180:
                    orientation = 270;
                    break;
                case Surface.ROTATION_270:
                    orientation = 180;
                    break;
                default:
                    orientation = 90;
                    break;
            }
            camera.setDisplayOrientation(orientation);
            displayOrientation = orientation;
            Camera.Parameters parameters = this.camera.getParameters();
            supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            // The picture size starts at 640x480, and attachCamera later overwrites it with the
            // chosen preview size.
            parameters.setPictureSize(640, 480);
            this.camera.setParameters(parameters);
            requestLayout();
        }
    }

    public final void attachCamera(Camera camera) {
        // setCamera runs first because it fills supportedPreviewSizes, which chooseOptimalSize
        // needs below.
        setCamera(camera);
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            Log.e("Preview", "IOException caused by setPreviewDisplay()", e);
        }
        Camera.Parameters parameters = camera.getParameters();
        // A size already picked, for example by onMeasure, is kept.
        if (previewSize == null) {
            previewSize = chooseOptimalSize(supportedPreviewSizes, 640, 480);
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);
        requestLayout();
    }

    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(width, height);
        // resolveSize takes what the parent's measure spec allows, so the view fills the space
        // offered instead of sizing itself to the camera.
        int heightSize = resolveSize(getSuggestedMinimumHeight(), height);
        int widthSize = resolveSize(getSuggestedMinimumWidth(), width);
        setMeasuredDimension(widthSize, heightSize);
        // Sizes are known only after setCamera has run; until then previewSize keeps its current
        // value.
        if (supportedPreviewSizes != null) {
            previewSize = chooseOptimalSize(supportedPreviewSizes, 640, 480);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing moves unless the bounds changed.
        if (changed && getChildCount() > 0) {
            final View child = getChildAt(0);
            final int width = r - l;
            final int height = b - t;
            int previewWidth = width;
            int previewHeight = height;
            if (previewSize != null) {
                // A 90 or 270 orientation shows frames rotated, so width and height swap.
                if (displayOrientation % 180 != 0) {
                    previewWidth = previewSize.height;
                    previewHeight = previewSize.width;
                } else {
                    previewWidth = previewSize.width;
                    previewHeight = previewSize.height;
                }
            } else {
                if (displayOrientation % 180 != 0) {
                    previewWidth = height;
                    previewHeight = width;
                } else {
                    previewWidth = width;
                    previewHeight = height;
                }
            }

            // Cross-multiplying compares the two ratios without division. Example: a 1080x1920
            // view at orientation 90 with size 640x480 gives a 480x640 preview; 1080*640 is not
            // above 1920*480, so realWidth is 1920*480/640 = 1440 and the child spans -180 to
            // 1260, cropping 180 pixels on each side.
            if (width * previewHeight > height * previewWidth) {
                // The view is relatively wider, so the child takes the full width and its extra
                // height is cropped at top and bottom.
                int realHeight = width * previewHeight / previewWidth;
                child.layout(0, (height - realHeight) / 2, width, (height + realHeight) / 2);
            } else {
                int realWidth = height * previewWidth / previewHeight;
                child.layout((width - realWidth) / 2, 0, (width + realWidth) / 2, height);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("Preview", "surfaceCreated");
        try {
            if (camera != null) {
                // The surface is created anew after each destruction, so the camera is bound to
                // the new holder every time.
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e("Preview", "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The preview cannot draw once its surface is gone; surfaceChanged starts it again.
            camera.stopPreview();
        }
        Log.d("Preview", "surfaceDestroyed");
    }

    private static Camera.Size chooseOptimalSize(List<Camera.Size> sizeList,
                                                int width, int height) {
        Camera.Size bestSize = null;
        if (sizeList != null) {
            // The target ratio 640/480 is about 1.333, and sizes off by more than 0.1 are skipped.
            final double ASPECT_RATIO = (double) width / height;
            final double TOLERANCE = 0.1;
            double minDifferencePixels = Double.MAX_VALUE;

            for (Camera.Size size : sizeList) {
                double aspectRatio = (double) size.width / size.height;
                if (Math.abs(aspectRatio - ASPECT_RATIO) > TOLERANCE) {
                    continue;
                }
                // Among sizes that match the ratio, the height nearest the target wins, and a tie
                // keeps the first. Example: with 1280x720, 800x600 and 640x480, the first is
                // skipped (ratio 1.78) and 640x480 wins with difference 0 against 120.
                if (Math.abs(size.height - height) < minDifferencePixels) {
                    bestSize = size;
                    minDifferencePixels = Math.abs(size.height - height);
                }
            }

            // No size matches the aspect ratio: fall back to the closest height
            if (bestSize == null) {
                // minDifferencePixels is still MAX_VALUE here because no size passed the ratio
                // check, so every size competes.
                for (Camera.Size size : sizeList) {
                    if (Math.abs(size.height - height) < minDifferencePixels) {
                        bestSize = size;
                        minDifferencePixels = Math.abs(size.height - height);
                    }
                }
            }
        }
        // Null only when the list is null or empty.
        return bestSize;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // The chosen size is set before startPreview so that frames arrive at that size.
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            requestLayout();
            camera.setParameters(parameters);
            camera.startPreview();
        }
    }

}
