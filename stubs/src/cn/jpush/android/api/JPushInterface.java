/*
 * Stand-in for JPush's Android SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
 * A plain stand-in of the push service: it keeps the calls the app makes and reaches no push server.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debugMode;
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (debugMode) {
            Log.d(TAG, "init " + appContext.getPackageName());
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        if (debugMode) {
            Log.d(TAG, "deleteAlias " + sequence);
        }
    }
}
