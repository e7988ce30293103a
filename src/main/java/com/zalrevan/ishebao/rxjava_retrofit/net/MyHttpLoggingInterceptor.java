/*
 * OkHttp interceptor that logs each request's method and URL before sending it. After the call it
 * logs the status code, the URL and the start of the response body, then returns the response
 * unchanged.
 */
package com.zalrevan.ishebao.rxjava_retrofit.net;

import com.zalrevan.ishebao.util.CommonLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @description: 打印请求地址、状态码和返回内容
 */
public class MyHttpLoggingInterceptor implements Interceptor {
    /**
     * At most 64 KiB (65,536 bytes) of a body is logged.
     */
    private static final long MAX_LOG_BYTES = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CommonLog.d("HTTP", "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        CommonLog.d("HTTP", "<-- " + response.code() + " " + request.url() + " "
                + response.peekBody(MAX_LOG_BYTES).string());
        return response;
    }
}
