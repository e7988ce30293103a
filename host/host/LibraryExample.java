/*
 * The two library parts' example (README): does a caller's part for the face-result parser
 * com.zalrevan.bioassey.util.ParseResult and for the liveness SDK's verification API in
 * cn.solbevik.hacknesskit, under Robolectric, and prints what comes back.
 * Run: mvn -B test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false -Dexample.json=host/host/face.json
 */
package host;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import cn.solbevik.hacknesskit.VisiConstants;
import cn.solbevik.hacknesskit.VisiDetectionHandler;
import cn.solbevik.hacknesskit.VisiHackness;
import cn.solbevik.hacknesskit.VisiStandardDetectionCallback;

import com.zalrevan.bioassey.util.FaceRect;
import com.zalrevan.bioassey.util.ParseResult;
import com.zalrevan.ishebao.support.TestBackend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The two tests print what they get back and assert nothing. Name order runs parser before
 * verification.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the parser, then the verification
public class LibraryExample {

    @Test
    public void parser() throws IOException {
        // The JSON path comes from the example.json system property, falling back to
        // host/host/face.json relative to the working directory.
        String file = System.getProperty("example.json", "host/host/face.json");
        String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        // parseResult may return null, so the print and the loop below both check for it before
        // using the array.
        FaceRect[] faces = ParseResult.parseResult(json);
        System.out.println("parseResult(" + file + "): " + (faces == null ? "null" : faces.length + " faces"));
        for (int i = 0; faces != null && i < faces.length; i++) {
            // Faces are numbered from 1. A face whose point array is null counts as having 0
            // landmarks.
            System.out.println("    face " + (i + 1) + ": " + faces[i] + ", "
                    + (faces[i].point == null ? 0 : faces[i].point.length) + " landmarks");
        }
        // parseResulthuoti is an instance method, so it runs on a new ParseResult over the same
        // JSON string.
        System.out.println("parseResulthuoti: " + new ParseResult().parseResulthuoti(json));
    }

    @Test
    public void verification() {
        // TestBackend is started before init sends its token request.
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        VisiHackness.init(context, "YOUR_SECRET_KEY");
        // init returns before its request finishes, so the test polls until the SDK has logged
        // something under the VisiHackness tag, then prints the first such entry.
        TestBackend.await(() -> !ShadowLog.getLogsForTag("VisiHackness").isEmpty());
        System.out.println("VisiHackness.init: no token, the SDK logs " + ShadowLog.getLogsForTag("VisiHackness").get(0).msg);

        // The flag is a one-element array because the anonymous receiver and the await lambda both
        // need it, and a captured local must be effectively final.
        boolean[] finished = new boolean[1];
        // The receiver is registered as not exported, so only broadcasts from inside this app
        // reach it. The result flag reads as false when the extra is absent.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                finished[0] = true;
                System.out.println("finished broadcast: real person "
                        + intent.getBooleanExtra(VisiConstants.EXTRA_DETECTION_RESULT, false) + ", message "
                        + intent.getStringExtra(VisiConstants.EXTRA_DETECTION_CUSTOM_MSG));
            }
        }, new IntentFilter("cn.solbevik.hacknesskit.ACTION_DETECTION_FINISHED"), Context.RECEIVER_NOT_EXPORTED);
        VisiDetectionHandler handler = new VisiDetectionHandler();
        // This subclass only prints the sizes of both bitmaps. It then calls super, so the
        // standard detection flow goes on unchanged.
        handler.registerCallback(new VisiStandardDetectionCallback(context, handler,
                (alive, first, second) -> System.out.println("callback onFinished: alive " + alive)) {
            @Override
            public void onStartDetect(Bitmap face, Bitmap full) {
                System.out.println("callback onStartDetect: images " + face.getWidth() + "x" + face.getHeight()
                        + " and " + full.getWidth() + "x" + full.getHeight());
                super.onStartDetect(face, full);
            }
        }, context);
        // setPackage keeps the start broadcast inside this app. Each extra is a 16x16 PNG in
        // Base64, red for the first image and blue for the second.
        context.sendBroadcast(new Intent("cn.solbevik.hacknesskit.ACTION_START_DETECTION")
                .setPackage(context.getPackageName())
                .putExtra(VisiConstants.EXTRA_IMAGE_1, image(Color.RED))
                .putExtra(VisiConstants.EXTRA_IMAGE_2, image(Color.BLUE)));
        // The test blocks until the finished broadcast has set the flag. Only then is the network
        // handler's first log entry read.
        TestBackend.await(() -> finished[0]);
        System.out.println("not verified: " + ShadowLog.getLogsForTag("StandardNetworkHandler").get(0).msg
                + " (the token server refused)");
        // The callback is unregistered with the same context it was registered with.
        handler.unregisterCallback(context);
    }

    /**
     * Builds a 16x16 ARGB bitmap filled with one color and compresses it to PNG. PNG ignores the
     * quality value of 100. Base64.DEFAULT breaks the text into lines.
     */
    private static String image(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
