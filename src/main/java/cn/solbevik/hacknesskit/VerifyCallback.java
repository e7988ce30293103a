/*
 * Handles a JSON reply whose numeric error field decides the outcome. Zero passes the parsed map
 * and stored context to VisiHackness.handleSuccess. Any other number, or an empty reply, goes to
 * onFailure, which only logs a fixed text.
 */
package cn.solbevik.hacknesskit;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class VerifyCallback implements Callback {
    private Context context;

    VerifyCallback(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        if (response != null && response.body() != null) {
            Gson gson = new GsonBuilder().create();
            // body().string() consumes the body, so it can be read only once.
            Map<String, Object> map = gson.fromJson(response.body().string(), new ResultTypeToken(this).getType());
            Object errObj = map.get("error");
            // Gson parses untyped JSON numbers as Double. If error is absent or not a number,
            // neither branch runs.
            if (errObj instanceof Double) {
                int errCode = ((Double) errObj).intValue();
                if (0.0 == ((Double) errObj).doubleValue()) {
                    VisiHackness.handleSuccess(map, context);
                } else {
                    onFailure(null, new IOException("error code: " + errCode));
                }
            }
        } else {
            onFailure(null, new IOException("未返回数据"));
        }
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        String msg = "验证失败，请重试 ";
        Log.e("VisiHackness", msg);
    }
}
