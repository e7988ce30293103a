/*
 * Reports a failed detection to the shared listener with a message saying the trial attempts are
 * used up.
 */
package cn.solbevik.hacknesskit;

final class AttemptsExhaustedTask implements Runnable {
    @Override
    public final void run() {
        StandardNetworkHandler.listener.onDetectionResult(false, "试用次数已用尽，请联系开发人员获取新账号");
    }
}
