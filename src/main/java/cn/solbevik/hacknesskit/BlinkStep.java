/*
 * Blink action step: it carries its own guide image and hint, and passes on any frame whose
 * landmark value at index 65 is above 0.75.
 */
package cn.solbevik.hacknesskit;

public final class BlinkStep extends DetectionStep {

    private static final String TAG = BlinkStep.class.getName();

    BlinkStep() {
        this.imageResId = R.raw.blinblink;
        this.hintText = "请眨眨眼";
    }

    @Override
    public final boolean isStepPassed(float[] landmarks) {
        return landmarks[65] > 0.75F;
    }
}
