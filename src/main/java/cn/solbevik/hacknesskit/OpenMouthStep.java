/*
 * Detection step that asks the user to open the mouth and passes once result value 66 exceeds 0.7.
 */
package cn.solbevik.hacknesskit;

public class OpenMouthStep extends DetectionStep {
    private final static String TAG = OpenMouthStep.class.getName();

    public OpenMouthStep() {
        this.imageResId = R.raw.openmouth;
        this.hintText = "张张嘴";
    }

    @Override
    public final boolean isStepPassed(float[] results) {
        // The comparison is strict, so a reading of exactly 0.7 does not pass.
        if (results[66] > 0.7f) return true;
        return false;
    }
}
