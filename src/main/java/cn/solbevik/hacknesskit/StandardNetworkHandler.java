/*
 * Uploads two still face images to a scoring service and routes the answer back to one listener.
 * verify stores the listener in a static field, reads a saved token, and encodes both bitmaps as
 * JPEG Base64. It then posts them as a form and returns at once. VerifyResponseCallback handles
 * the reply on OkHttp's thread and posts a task to handler, which calls the listener. Because the
 * listener and result fields are static, a new verify call replaces the listener of any earlier
 * one.
 */
package cn.solbevik.hacknesskit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.zalrevan.ishebao.util.AddressSetting;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

final class StandardNetworkHandler {

    interface DetectionListener {
        void onDetectionResult(boolean isAlive, String message);
    }

    /**
     * Set by each verify call. The posted tasks and ResultHandler read it.
     */
    static DetectionListener listener = null;


    /**
     * Per-image results read by ResultHandler: -1 means unknown, 0 failed and 1 passed.
     */
    static int firstResult = -1;
    static int secondResult = -1;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that first
     * loads this class. Tasks posted from network callbacks run there.
     */
    static Handler handler = new ResultHandler();

    /**
     * 在标准模式下上传两张静默验证图片验证活体
     *
     * @param context   安卓应用上下文，用来获取SharedPreference
     * @param first     第一张静默验证图片
     * @param second    第二张静默验证图片
     * @param listener1 检测结果回调
     */
    static void verify(Context context, Bitmap first, Bitmap second, DetectionListener listener1) {
        // Stored before the token check so that later tasks can find it.
        listener = listener1;
        String token = context.getSharedPreferences("hacknesskit", Context.MODE_PRIVATE)
                .getString("token", "");
        // Without a saved token, the listener is called directly on the caller's thread and
        // nothing is uploaded.
        if (token.contentEquals("")) {
            Log.e("StandardNetworkHandler", "未获取到token,请调用VisiHackness.init来初始化");
            listener1.onDetectionResult(false, "未获取到token,请调用VisiHackness.init来初始化");
            return;
        }
        String image1 = encodeBitmap(first);
        String image2 = encodeBitmap(second);
        // One timestamp names both files, which differ only by the _1 and _2 suffixes.
        String timeTag = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA)
                .format(new Date(System.currentTimeMillis()));
        // Connect and read each time out after 8000 ms. A timeout reaches
        // VerifyResponseCallback.onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(8000, TimeUnit.MILLISECONDS)
                .readTimeout(8000, TimeUnit.MILLISECONDS)
                .build();
        // Base64 output can contain +, / and = and line breaks, so every value except the
        // filenames is URI-encoded.
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                String.format("image1=%s&image2=%s&filename1=%s&filename2=%s&token=%s",
                        Uri.encode(image1), Uri.encode(image2), String.format("%s_1", timeTag), String.format("%s_2", timeTag),
                        Uri.encode(token)));
        Request request = new Request.Builder()
                .url(AddressSetting.at("http://203.0.113.10:6681/api/Hackness/getScoreAuthTwice"))
                .post(body).build();
        // Asynchronous: the result arrives later through handler.
        client.newCall(request).enqueue(new VerifyResponseCallback());
    }


    private static String encodeBitmap(Bitmap bitmap) {
        // A null bitmap yields null, which String.format then writes into the form as the text
        // null.
        if (bitmap == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The image is compressed as JPEG at quality 90. Base64.DEFAULT inserts line breaks into
        // the encoded text.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
}
