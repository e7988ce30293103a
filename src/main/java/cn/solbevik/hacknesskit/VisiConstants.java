/*
 * Holds the intent keys and mode codes that the detection classes share. VisiDetectionHandler
 * writes the result and custom message extras, and VisiDetectionReceiver reads the two image
 * extras as Base64 strings.
 */
package cn.solbevik.hacknesskit;

public class VisiConstants {
    public final static String EXTRA_CONFIGURATION = "cn.solbevik.hacknesskit.VisiHacknessActivity.Config";
    public final static String EXTRA_DETECT_RESULT = "cn.solbevik.hacknesskit.VisiHacknessActivity.DetectResult";
    public final static int HACKNESS_MODE_STATIC = 4384;
    public final static int HACKNESS_MODE_INTERACTIVE = 4609;

    public final static String EXTRA_DETECTION_CUSTOM_MSG = "cn.solbevik.hacknesskit.EXTRA_DETECTION_CUSTOM_MSG";
    public final static String EXTRA_DETECTION_RESULT = "cn.solbevik.hacknesskit.EXTRA_DETECTION_RESULT";

    public final static String EXTRA_IMAGE = "cn.solbevik.hacknesskit.VisiHacknessActivity.Image";
    public final static String EXTRA_IMAGE_1 = "cn.solbevik.hacknesskit.VisiHacknessActivity.Image1";
    public final static String EXTRA_IMAGE_2 = "cn.solbevik.hacknesskit.VisiHacknessActivity.Image2";

}
