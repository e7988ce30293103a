/*
 * Detection step that asks the user to turn the head left and passes once result value 63 exceeds
 * 12.
 */
package cn.solbevik.hacknesskit;

public class HeadLeftStep extends DetectionStep {
    private final static String TAG = HeadLeftStep.class.getName();

    public HeadLeftStep() {
        this.imageResId = R.raw.headleft;
        this.hintText = "请向左摇头";
    }

    @Override
    public final boolean isStepPassed(float[] results) {
        // The comparison is strict, so a reading of exactly 12 does not pass.
        if (results[63] > 12) return true;
        return false;
    }
}
