/*
 * Robolectric tests of FaceTracker's check when no face is ever found. setUp installs a fake
 * accelerometer, records each shown message and each pass/fail result, and waits until the
 * tracker's worker thread has created its handler. runWithoutFace starts a check, sends one
 * gravity reading, then feeds empty frames until the timeout message appears, and expects a single
 * fail. The tests count which hint each frame produced, depending on how the phone is tilted.
 */
package com.nordafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class FaceTrackerTest {

    /**
     * Callbacks come from the tracker's worker thread, and copy-on-write lists let the test read
     * them while that thread appends.
     */
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<Boolean> results = new CopyOnWriteArrayList<>();
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ShadowSensorManager sensors;
    private FaceTracker tracker;

    @Before
    public void setUp() throws Exception {
        // the prompts are silent clips: give every one a length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Application app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        tracker = new FaceTracker(app);
        tracker.setVisiCallBackListener(new FaceTracker.VisiCallBack() {
            public void isPassDet(boolean isPass) {
                results.add(isPass);
            }

            public void ShowMsg(String msg, int mRating) {
                messages.add(msg);
            }
        });
        // frames come once the worker thread has made its handler (on a phone: after a tap)
        Field handler = FaceTracker.class.getDeclaredField("ComputerVisionThreadHandler");
        handler.setAccessible(true);
        // The handler field is private, so it is polled by reflection; setUp returns only once it
        // exists.
        while (handler.get(tracker) == null)
            Thread.sleep(1);
    }

    /** One check with gravity (x, y, z) on the phone and no face in the frames, to its end. */
    private void runWithoutFace(float x, float y, float z) throws InterruptedException {
        messages.clear();
        results.clear();
        tracker.detLiveBodyStart();
        // A single accelerometer event sets the phone's tilt for the whole run.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
        // An all-black 64x48 RGBA frame, so no face is in it.
        Mat frame = new Mat(64, 48, CvType.CV_8UC4, Scalar.all(0));
        // Frames are fed about once a millisecond until the timeout message appears, with a 10 s
        // wall-clock limit so a check that never ends fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!messages.contains("检测超时")) {
            assertTrue("the check did not end", System.currentTimeMillis() < end);
            tracker.detLiveBodyPose(frame);
            Thread.sleep(1);
        }
        // The run must produce exactly one result, and it must be a fail.
        assertEquals(List.of(false), results);
    }

    @Test
    public void withoutAFaceEachFrameAsksForOneUntilTheFrameLimitFailsTheCheck() throws Exception {
        runWithoutFace(0, 9.8f, 0);
        // frames 1..81 ask for a face; the 82nd is past the limit of 80 frames
        assertEquals(82, messages.size());
        assertEquals(81, Collections.frequency(messages, "赏个脸呗"));
        assertEquals("检测超时", messages.get(81));
    }

    @Test
    public void aPhoneOffUprightIsAskedToStandUprightWhileTheFramesStillCount() throws Exception {
        float[][] tilted = {
                {-3, 9.8f, 0},  // pitch 107 > 102
                {3, 9.8f, 0},   // pitch 73 < 78
                {0, 9.8f, -3},  // roll 107 > 95
                {0, 9.8f, 7},   // roll 54 < 60
        };
        for (float[] g : tilted) {
            runWithoutFace(g[0], g[1], g[2]);
            // Tilted runs still take 82 messages, but the upright hint replaces the no-face hint
            // on each of the first 81 frames.
            assertEquals(81, Collections.frequency(messages, "请保持手机竖直"));
            assertEquals(82, messages.size());
        }
        // roll may lean further back than forward: 73 is within 60..95
        runWithoutFace(0, 9.8f, 3);
        assertEquals(81, Collections.frequency(messages, "赏个脸呗"));
    }
}
