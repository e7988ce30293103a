/*
 * Delivers the server's alive verdict, with no message, to the shared listener when run through
 * StandardNetworkHandler.handler.
 */
package cn.solbevik.hacknesskit;

final class ResultNotifyTask implements Runnable {
    private boolean success;

    ResultNotifyTask(boolean isAlive) {
        this.success = isAlive;
    }

    @Override
    public final void run() {
        StandardNetworkHandler.listener.onDetectionResult(success, null);
    }
}
