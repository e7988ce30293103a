/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud.SpeechUtility), which no registry serves.
 * A plain stand-in: it keeps the app id it is given and recognises no speech.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility(params);
        }
        return utility;
    }
}
