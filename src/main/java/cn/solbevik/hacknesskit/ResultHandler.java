/*
 * Collects two per-image results, carried in arg1 of messages 4097 and 4098, into
 * StandardNetworkHandler's static fields. It reports to the shared listener once those results
 * allow a verdict.
 */
package cn.solbevik.hacknesskit;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4097:
                // arg1 is stored as it is. The check below reads 1 as passed, 0 as failed and -1
                // as not yet known.
                StandardNetworkHandler.firstResult = msg.arg1;
                dispatchIfComplete();
                break;

            case 4098:
                StandardNetworkHandler.secondResult = msg.arg1;
                dispatchIfComplete();
                break;
        }
    }

    // 两张图片均通过时回调成功；其一未通过且另一张已有结果时回调失败
    private static void dispatchIfComplete() {
        // Example: first=1 and second=-1 waits, and first=0 and second=-1 also waits, because the
        // failure branches need the other side known. first=0 and second=1 reports failure, and
        // first=1 and second=1 reports success.
        if (StandardNetworkHandler.firstResult == 1 && StandardNetworkHandler.secondResult == 1) {
            if (StandardNetworkHandler.listener != null)
                StandardNetworkHandler.listener.onDetectionResult(true, null);
        } else if (StandardNetworkHandler.firstResult == 0 && StandardNetworkHandler.secondResult != -1) {
            if (StandardNetworkHandler.listener != null)
                StandardNetworkHandler.listener.onDetectionResult(false, null);
        } else if (StandardNetworkHandler.firstResult != -1 && StandardNetworkHandler.secondResult == 0) {
            if (StandardNetworkHandler.listener != null)
                StandardNetworkHandler.listener.onDetectionResult(false, null);
        }
    }
}
