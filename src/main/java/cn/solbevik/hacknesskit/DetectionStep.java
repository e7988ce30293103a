/*
 * Base for action steps: each one carries a guide image, a hint text and a test that runs on every
 * frame.
 */
package cn.solbevik.hacknesskit;

public abstract class DetectionStep {

    protected int imageResId;
    protected String hintText;

    public abstract boolean isStepPassed(float[] landmarks);
}
