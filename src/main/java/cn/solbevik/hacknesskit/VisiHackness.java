/*
 * Requests a liveness token for this app without blocking the caller: init posts the secret key
 * and the package name as a form body to the token address, and the reply is handed to a
 * VerifyCallback built with the application context. handleSuccess is the step that keeps the
 * result: it stores a String token in the "hacknesskit" shared preferences under the key "token".
 */
package cn.solbevik.hacknesskit;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.zalrevan.ishebao.util.AddressSetting;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 标准模式初始化:向令牌服务器申请token,保存后供StandardNetworkHandler.verify上传图片时使用
 */
public final class VisiHackness {

    /**
     * 申请token,结果由VerifyCallback处理
     *
     * @param context   安卓应用上下文，用来保存token
     * @param secretKey 密钥
     */
    public static void init(Context context, String secretKey) {
        // Each init call builds its own client, with connect and read timeouts of 8 seconds each.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(8000, TimeUnit.MILLISECONDS)
                .readTimeout(8000, TimeUnit.MILLISECONDS)
                .build();
        // The body is plain "key=...&package=..." text, filled in by String.format.
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                String.format("key=%s&package=%s", secretKey, context.getPackageName()));
        Request request = new Request.Builder()
                .url(AddressSetting.at("http://203.0.113.10:6681/api/Hackness/getToken"))
                .post(body).build();
        // enqueue returns at once and the call runs on OkHttp's own threads. The application
        // context is passed so the pending call does not keep the caller's Activity alive.
        client.newCall(request).enqueue(new VerifyCallback(context.getApplicationContext()));
    }

    /**
     * 保存令牌服务器返回的token
     */
    static void handleSuccess(Map<String, Object> map, Context context) {
        Object token = map.get("token");
        // A missing or non-String token writes nothing, so any token saved earlier stays. apply
        // writes the preferences in the background.
        if (token instanceof String) {
            context.getSharedPreferences("hacknesskit", Context.MODE_PRIVATE).edit()
                    .putString("token", (String) token).apply();
        }
    }
}
