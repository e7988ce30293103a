/*
 * Background loop that sleeps on the activity's monitor until notified. It runs a detection pass
 * whenever the activity's detecting flag is set, and releases Facetask after exitRequested becomes
 * true.
 */
package cn.solbevik.hacknesskit;

import com.nordafen.dlnet.Facetask;

final class WaitLoopTask implements Runnable {
    private VisiHacknessActivity activity;

    WaitLoopTask(VisiHacknessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // exitRequested is checked only after a wakeup, so the activity must set it and then
        // notify for the loop to end.
        while (!activity.exitRequested) {
            synchronized (activity) {
                try {
                    // An interrupt is only printed, and the loop then goes on to the detecting
                    // check as if notified.
                    activity.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (activity.detecting) {
                VisiHacknessActivity.runDetection(activity);
            }
        }
        Facetask.release();
    }
}
