/*
 * Sends debug messages to Android's log only when BuildConfigApp.DEBUG is true; in other builds
 * each call does nothing.
 */
package com.zalrevan.ishebao.util;

import android.util.Log;

import com.zalrevan.ishebao.rxjava_retrofit.common.BuildConfigApp;

/**
 * 日志工具，只在调试版本输出
 */
public class CommonLog {

    public static void d(String tag, String msg) {
        if (BuildConfigApp.DEBUG) {
            Log.d(tag, msg);
        }
    }
}
