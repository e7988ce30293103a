/*
 * Parses the scoring service's JSON reply on OkHttp's callback thread. It posts one of three tasks
 * to StandardNetworkHandler.handler: attempts exhausted, an alive verdict, or an error message.
 * Error paths and transport failures all pass through onFailure, so the listener runs on the
 * handler's thread.
 */
package cn.solbevik.hacknesskit;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class VerifyResponseCallback implements Callback {
    VerifyResponseCallback() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        if (response != null && response.body() != null) {
            String resultStr = response.body().string();
            Gson gson = new GsonBuilder().create();
            // Gson maps untyped JSON numbers to Double and objects to maps, which the instanceof
            // checks below rely on.
            Map<String, Object> result = gson.fromJson(resultStr, new ResponseTypeToken(this).getType());
            Object codeObj = result.get("retcode");
            // retcode must be a string such as "0". If it is missing or of another type, no task
            // is posted.
            if (codeObj instanceof String) {
                // A non-numeric retcode string throws NumberFormatException here.
                int code = Integer.parseInt((String) codeObj);
                if (0 == code) {
                    // Both scores default to 1, which fails the 0.6 test below, so a reply without
                    // a score map counts as not alive.
                    float firstScore = 1f, secondScore = 1f;//活体得分
                    Object scoreObj = result.get("score");
                    if (scoreObj instanceof Map) {
                        // Scores arrive as strings keyed "1" and "2". A missing key gives null,
                        // which makes Float.parseFloat throw.
                        String firstScoreStr = (String) ((Map) scoreObj).get("1"),
                                secondScoreStr = (String) ((Map) scoreObj).get("2");
                        firstScore = Float.parseFloat(firstScoreStr);
                        secondScore = Float.parseFloat(secondScoreStr);
                    }
                    // Defaults to 0, so a reply lacking left_times is treated as exhausted unless
                    // no_limit is true.
                    int leftTimes = 0;
                    Object leftTimesObj = result.get("left_times");
                    if (leftTimesObj instanceof Double)
                        leftTimes = ((Double) leftTimesObj).intValue();
                    if (leftTimesObj instanceof Integer)
                        leftTimes = (Integer) leftTimesObj;
                    boolean isUnlimited = false;//是否是不限次数用户
                    Object unlimObj = result.get("no_limit");
                    if (unlimObj instanceof Boolean)
                        isUnlimited = (boolean) unlimObj;
                    Log.d("StandardNetworkHandler", "剩余次数：" + leftTimes);
                    // The exhausted case comes before the scores: left_times 0 with scores 0.1 and
                    // 0.2 still reports exhausted.
                    if (leftTimes <= 0 && !isUnlimited) {
                        //余额不足
                        StandardNetworkHandler.handler.post(new AttemptsExhaustedTask());
                    } else {
                        // Lower scores count as alive, and both must be under 0.6: 0.5 and 0.59
                        // give true, while 0.5 and 0.6 give false.
                        boolean isAlive = (firstScore < 0.6f && secondScore < 0.6f);
                        StandardNetworkHandler.handler.post(new ResultNotifyTask(isAlive));
                    }
                } else if (result != null && result.get("retmsg") != null) {
                    // retmsg is cast to String, so a non-string value throws ClassCastException.
                    onFailure(null, new IOException((String) result.get("retmsg")));
                } else {
                    onFailure(null, new IOException("连接服务器失败"));
                }
            }
        } else {
            onFailure(null, new IOException("未返回数据"));
        }
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // The message is posted rather than delivered directly so that the listener runs on the
        // handler's thread. A null message appears as the text null.
        String msg = e.getLocalizedMessage();
        StandardNetworkHandler.handler.post(new ErrorNotifyTask(this, msg));
    }
}
