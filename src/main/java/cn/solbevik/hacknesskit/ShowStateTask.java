/*
 * Runnable that calls VisiHacknessActivity.showState with the stored activity and pass flag, so a
 * caller can post the state update as a task.
 */
package cn.solbevik.hacknesskit;

final class ShowStateTask implements Runnable {
    private VisiHacknessActivity activity;
    private boolean passed;

    ShowStateTask(VisiHacknessActivity activity, boolean passed) {
        this.activity = activity;
        this.passed = passed;
    }

    @Override
    public final void run() {
        VisiHacknessActivity.showState(activity, passed);
    }
}
