/*
 * Helper for text checks on push messages.
 */
package com.zalrevan.ishebao.receiver;

/**
 * 推送消息的小工具
 */
public class ExampleUtil {

    /** null、空串或只含空白都算空 */
    public static boolean isEmpty(String s) {
        // For example, "  " trims to length 0 and counts as empty.
        return s == null || s.trim().length() == 0;
    }
}
