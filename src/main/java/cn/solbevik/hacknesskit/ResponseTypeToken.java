/*
 * Gson type token for a String-to-Object map, used by VerifyResponseCallback to parse the verify
 * reply.
 */
package cn.solbevik.hacknesskit;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class ResponseTypeToken extends TypeToken<Map<String, Object>> {
    ResponseTypeToken(VerifyResponseCallback callback) {
    }
}
