/*
 * Nod action step: it keeps the highest value seen at landmark index 62 across frames and passes
 * once that value has gone above 3.
 */
package cn.solbevik.hacknesskit;

public final class NodStep extends DetectionStep {

    private static final String TAG = NodStep.class.getName();

    private float maxValue = -100F;
    private float minValue = 100F;

    NodStep() {
        this.imageResId = R.raw.nod;
        this.hintText = "请点点头";
    }

    @Override
    public final boolean isStepPassed(float[] points) {
        float newValue = points[62];
        // The maximum is kept per instance, so once this step object passes it stays passed.
        maxValue = Math.max(maxValue, newValue);
        minValue = Math.min(minValue, newValue);
        return maxValue > 3F;
    }
}
