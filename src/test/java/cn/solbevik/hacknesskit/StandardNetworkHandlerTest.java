/*
 * Robolectric tests of the kit's result path, in which a detection broadcast ends in a call to
 * StandardNetworkHandler's static listener. Before each test, listen() resets the handler's static
 * first and second results and points the listener at this test's list. The listener is reached
 * through main-looper messages, so results fill only when idle() runs. The tests cover a full
 * broadcast against a local test backend, VerifyResponseCallback's reading of score replies, and
 * how the handler pairs the two image verdicts.
 */
package cn.solbevik.hacknesskit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer;
import backend.HacknessServers;

import com.zalrevan.ishebao.support.TestBackend;

import com.sun.net.httpserver.HttpHandler;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StandardNetworkHandlerTest {
    /**
     * Each entry records one callback: {alive, message} from the handler's listener, or
     * {"finished", alive} from the detection callback.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void listen() {
        // The handler's state is static and outlives each test, so it is reset here; otherwise a
        // verdict left by an earlier test could pair with this test's first message.
        StandardNetworkHandler.firstResult = -1;
        StandardNetworkHandler.secondResult = -1;
        StandardNetworkHandler.listener = (alive, message) -> results.add(new Object[]{alive, message});
    }

    private List<Object[]> idle() {
        // Runs the messages posted to the main looper, which is where the listener gets called; it
        // returns the shared list so a caller can inspect it at once.
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    private static String image(int color) {
        // An 8x8 image of a single colour, encoded as PNG and then Base64 because the broadcast
        // extras carry images that way. The colour lets each image be recognised after it is
        // decoded.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void broadcastImagesStopAtTheRefusedTokenThenAtTheUsedUpTrial() {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        VisiHackness.init(context, "YOUR_SECRET_KEY");
        // Waits until init has logged under its tag, so its token attempt has finished before the
        // first broadcast is sent.
        TestBackend.await(() -> !ShadowLog.getLogsForTag("VisiHackness").isEmpty());
        // The overriding onStartDetect fills this array, so the test can see which decoded bitmap
        // arrived as the face image and which as the full image.
        Bitmap[] images = new Bitmap[2];
        VisiDetectionHandler handler = new VisiDetectionHandler();
        handler.registerCallback(new VisiStandardDetectionCallback(context, handler,
                (alive, first, second) -> results.add(new Object[]{"finished", alive})) {
            @Override
            public void onStartDetect(Bitmap face, Bitmap full) {
                images[0] = face;
                images[1] = full;
                super.onStartDetect(face, full);
            }
        }, context);
        Intent start = new Intent("cn.solbevik.hacknesskit.ACTION_START_DETECTION")
                .setPackage(context.getPackageName())
                .putExtra(VisiConstants.EXTRA_IMAGE_1, image(Color.RED))
                .putExtra(VisiConstants.EXTRA_IMAGE_2, image(Color.BLUE));
        // No token has been stored yet, so this round ends as not alive and StandardNetworkHandler
        // logs the missing-token message.
        context.sendBroadcast(start);
        // remove(0) empties the list, so the await in the second round waits for a fresh entry.
        assertArrayEquals(new Object[]{"finished", false}, idle().remove(0));
        // Red went in as image 1 and blue as image 2; the corner pixels show they reached
        // onStartDetect as face and full, in that order.
        assertEquals(Color.RED, images[0].getPixel(0, 0));
        assertEquals(Color.BLUE, images[1].getPixel(7, 7));
        assertEquals("未获取到token,请调用VisiHackness.init来初始化",
                ShadowLog.getLogsForTag("StandardNetworkHandler").get(0).msg);

        // behind the token server's refusal: the score server reads both images whole, and its trial is used up
        context.getSharedPreferences("hacknesskit", Context.MODE_PRIVATE).edit().putString("token", "t").commit();
        // The second round stores a token straight in the kit's preferences and wraps the
        // backend's score route so it records the posted form fields.
        Map<String, String> form = new ConcurrentHashMap<>();
        BackendServer server = TestBackend.start();
        HttpHandler[] score = new HttpHandler[1];
        // route returns the handler it replaces, and score[0] keeps it. The wrapper forwards each
        // exchange to that handler, and the finally block puts it back so later tests get the
        // plain route.
        score[0] = server.route(HacknessServers.SCORE_PATH, exchange -> {
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                // A limit of 2 keeps any '=' inside a Base64 value as part of the value.
                String[] pair = field.split("=", 2);
                form.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
            }
            score[0].handle(exchange);
        });
        try {
            context.sendBroadcast(start);
            TestBackend.await(() -> !results.isEmpty());
        } finally {
            server.route(HacknessServers.SCORE_PATH, score[0]);
        }
        for (String image : new String[]{"image1", "image2"}) {
            // Each posted image decodes back to an 8-pixel-wide bitmap, which shows both were sent
            // at full size.
            byte[] jpeg = java.util.Base64.getMimeDecoder().decode(form.get(image));
            assertEquals(image, 8, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        }
        assertEquals("t", form.get("token"));
        assertArrayEquals(new Object[]{"finished", false}, results.get(0));
        // The fourth broadcast recorded on the application is the second round's finish broadcast,
        // and it carries the used-up trial message.
        Intent finished = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(3);
        assertEquals("cn.solbevik.hacknesskit.ACTION_DETECTION_FINISHED", finished.getAction());
        assertEquals("试用次数已用尽，请联系开发人员获取新账号",
                finished.getStringExtra(VisiConstants.EXTRA_DETECTION_CUSTOM_MSG));
        // Unregistering stops this callback from handling broadcasts sent in later tests.
        handler.unregisterCallback(context);
    }

    /**
     * Feeds one HTTP 200 reply straight into VerifyResponseCallback, with no body when reply is
     * null. It checks that exactly one listener call followed and returns that {alive, message}
     * pair.
     */
    private Object[] answer(String reply) throws IOException {
        results.clear();
        Response.Builder response = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK");
        if (reply != null) {
            response.body(ResponseBody.create(MediaType.parse("application/json"), reply));
        }
        new VerifyResponseCallback().onResponse(null, response.build());
        assertEquals(1, idle().size());
        return results.get(0);
    }

    @Test
    public void scoreRepliesEndAsScoresTrialsAndErrorsSay() throws IOException {
        // In this template image 1 always scores 0.1, image 2 takes the first argument, then come
        // left_times and an optional extra field.
        String scored = "{\"retcode\":\"0\",\"score\":{\"1\":\"0.1\",\"2\":\"%s\"},\"left_times\":%d%s}";
        // With trials left, 0.5 on image 2 reads as alive and 0.6 as not alive.
        assertArrayEquals(new Object[]{true, null}, answer(String.format(scored, "0.5", 3, "")));
        assertArrayEquals(new Object[]{false, null}, answer(String.format(scored, "0.6", 3, "")));
        // Zero trials left still passes when no_limit is true. Without that field the reply fails
        // with the used-up message, even at a passing score.
        assertArrayEquals(new Object[]{true, null}, answer(String.format(scored, "0.5", 0, ",\"no_limit\":true")));
        assertArrayEquals(new Object[]{false, "试用次数已用尽，请联系开发人员获取新账号"},
                answer(String.format(scored, "0.5", 0, "")));
        // A retcode other than "0" fails with retmsg after the error prefix, or with a connection
        // message when retmsg is missing; a reply with no body gets its own message.
        assertArrayEquals(new Object[]{false, "请求出错：密钥无效"}, answer("{\"retcode\":\"7\",\"retmsg\":\"密钥无效\"}"));
        assertArrayEquals(new Object[]{false, "请求出错：连接服务器失败"}, answer("{\"retcode\":\"7\"}"));
        assertArrayEquals(new Object[]{false, "请求出错：未返回数据"}, answer(null));
    }

    /**
     * Posts a message straight to the static handler, with what as the code under test and arg1 as
     * the passed flag, then runs the looper.
     */
    private List<Object[]> result(int what, int passed) {
        StandardNetworkHandler.handler.obtainMessage(what, passed, 0).sendToTarget();
        return idle();
    }

    @Test
    public void resultHandlerAnswersOnceBothImagesAreJudged() {
        // One verdict on its own produces nothing; the second completes the pair, and here both
        // passed, so the result is alive.
        assertTrue(result(4097, 1).isEmpty());
        assertArrayEquals(new Object[]{true, null}, result(4098, 1).get(0));
        // Each row holds two messages in order: a failure under either code, followed by a pass
        // under the other, still ends as not alive.
        int[][] failing = {{4097, 0, 4098, 1}, {4098, 0, 4097, 1}};
        for (int[] order : failing) {
            // The static state and the list are reset between rows so the previous pair doesn't
            // count.
            listen();
            results.clear();
            assertTrue(result(order[0], order[1]).isEmpty());
            assertArrayEquals(new Object[]{false, null}, result(order[2], order[3]).get(0));
        }
    }
}
