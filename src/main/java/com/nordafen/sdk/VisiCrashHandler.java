package com.nordafen.sdk;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's uncaught-exception handler: it logs the crash of any thread with the app's package
 * name, then hands the exception on to the handler that was installed before it.
 */
public class VisiCrashHandler implements Thread.UncaughtExceptionHandler {

    private static String TAG = "VisiCrashHandler";
    private static VisiCrashHandler INSTANCE = new VisiCrashHandler();
    private Context mContext = null;
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;

    private VisiCrashHandler() {
    }

    public static VisiCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, mContext.getPackageName() + ": uncaught exception in " + thread.getName(), ex);
        if (mDefaultHandler != null)
            mDefaultHandler.uncaughtException(thread, ex);
    }
}
