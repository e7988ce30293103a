/*
 * Reports a failed detection whose message is the request error text after a fixed request-error
 * prefix.
 */
package cn.solbevik.hacknesskit;

final class ErrorNotifyTask implements Runnable {
    private String message;

    ErrorNotifyTask(VerifyResponseCallback callback, String msg) {
        this.message = msg;
    }

    @Override
    public final void run() {
        StandardNetworkHandler.listener.onDetectionResult(false, "请求出错：" + message);
    }
}
