/*
 * Mirror of HeadLeftStep for turning the head right. It passes once result value 63 drops below
 * -12.
 */
package cn.solbevik.hacknesskit;

public class HeadRightStep extends DetectionStep {
    private final static String TAG = HeadRightStep.class.getName();
    public HeadRightStep() {
        this.imageResId = R.raw.headright;
        this.hintText = "请向右摇头";
    }

    @Override
    public final boolean isStepPassed(float[] results) {
        // The comparison is strict, so a reading of exactly -12 does not pass.
        if (results[63] < -12) return true;
        return false;
    }
}
