/*
 * Gson type token for a String-to-Object map, used by VerifyCallback to parse its reply.
 */
package cn.solbevik.hacknesskit;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class ResultTypeToken extends TypeToken<Map<String, Object>> {
    ResultTypeToken(VerifyCallback callback) {
    }
}
