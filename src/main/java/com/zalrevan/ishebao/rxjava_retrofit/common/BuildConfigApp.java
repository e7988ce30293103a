/*
 * Holds one app-wide DEBUG constant, fixed at false when compiled.
 */
package com.zalrevan.ishebao.rxjava_retrofit.common;

/**
 * @description: 自定义BuildConfig
 */
public final class BuildConfigApp {
    public static final boolean DEBUG = false;
}
