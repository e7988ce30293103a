/*
 * Declares the custom push message permission name as a string constant.
 */
package com.zalrevan.ishebao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zalrevan.ishebao.permission.JPUSH_MESSAGE";
    }
}
