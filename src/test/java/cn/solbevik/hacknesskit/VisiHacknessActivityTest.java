/*
 * Robolectric tests of VisiHacknessActivity and its parts. Most tests build the activity without
 * create() by using behindTheCheck, which sets by reflection the fields onCreate would set,
 * because the key check throws for the keys used here; theAppsPlaceholderKeyIsRefused shows that
 * throw. Frames go in either through onPreviewFrame, which hands them to the activity's detect
 * thread, or by calling processFrame directly. The main looper must be idled before hints and
 * results can be seen.
 */
package cn.solbevik.hacknesskit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.TextView;

import com.nordafen.dlnet.Facetask;
import com.zalrevan.ishebao.support.TestBackend;

import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisiHacknessActivityTest {

    @Before
    public void silentClips() {
        // Every clip the activity plays is given a 100 ms length with no preparation delay, so
        // playback finishes under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The activity as onCreate leaves it, set up here because the licence check refuses every key this side has. */
    private static VisiHacknessActivity behindTheCheck(long timeout) throws Exception {
        // get() creates the activity without running onCreate. The layout and four private view
        // fields are then set by hand, each pair mapping a field name to a resource id name.
        VisiHacknessActivity activity = Robolectric.buildActivity(VisiHacknessActivity.class).get();
        activity.setContentView(R.layout.activity_visi_hackness);
        String[][] views = {{"hintText", "visi_tv_hint"}, {"foregroundView", "visi_iv_foreground"},
                {"stepImage", "visi_iv_step"}, {"introLayout", "intro_layout"}};
        for (String[] view : views) {
            java.lang.reflect.Field field = VisiHacknessActivity.class.getDeclaredField(view[0]);
            field.setAccessible(true);
            // The id is read from R.id by its name, so the pair table above is the only place that
            // names the views.
            field.set(activity, activity.findViewById(R.id.class.getField(view[1]).getInt(null)));
        }
        // Only the timeout is chosen here; every other setting keeps its builder default.
        activity.configuration = new VisiHacknessConfiguration.Builder().timeoutInterval(timeout).build();
        Facetask.init(activity);
        // A YUV 4:2:0 buffer for the 640x480 preview: 640*480 luma bytes plus half as many chroma
        // bytes, 460800 bytes in all.
        activity.frameData = new byte[640 * 480 * 3 / 2];
        activity.previewWidth = 640;
        activity.previewHeight = 480;
        return activity;
    }

    private static String hint(Activity activity) {
        // The activity posts hints to the main thread, so the looper is idled first to make the
        // text current.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.visi_tv_hint)).getText().toString();
    }

    @Test
    public void theAppsPlaceholderKeyIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisiHacknessActivity.class)
                .putExtra(VisiConstants.EXTRA_CONFIGURATION, new VisiHacknessConfiguration.Builder()
                        .secretKey("YOUR_SECRET_KEY").stepDuration(2000L).initialDelay(2000L)
                        .timeoutInterval(15000L).build());
        try {
            // create() runs the key check. It must throw IllegalStateException with the key
            // message; reaching fail means the placeholder key was accepted.
            Robolectric.buildActivity(VisiHacknessActivity.class, intent).create();
            fail("the placeholder key opened the screen");
        } catch (IllegalStateException e) {
            assertEquals("密钥不正确，请联系开发人员申请密钥", e.getMessage());
        }
    }

    /** One preview frame, handed over once the detect thread waits for it, and seen through to the thread's next wait. */
    private static void frame(VisiHacknessActivity activity, Thread detect, Camera camera, int missed) {
        // Waiting for the detect thread to block first keeps the frame from arriving while the
        // thread is busy. The second wait needs missedFrames at the expected count and the thread
        // blocked again, which means the frame was fully processed.
        TestBackend.await(() -> detect.getState() == Thread.State.WAITING);
        activity.onPreviewFrame(new byte[640 * 480 * 3 / 2], camera);
        TestBackend.await(() -> activity.missedFrames == missed && detect.getState() == Thread.State.WAITING);
    }

    @Test
    public void framesAfterTheStartTapHintNoFaceAtTheFifthAndTimeOutCancelled() throws Exception {
        VisiHacknessActivity activity = behindTheCheck(8000);
        java.lang.reflect.Field thread = VisiHacknessActivity.class.getDeclaredField("detectThread");
        thread.setAccessible(true);
        Thread detect = (Thread) thread.get(activity);
        Camera camera = Camera.open(1);
        // Tapping start begins detection. The hint read just afterwards is the one that frames 1
        // to 4 must leave unchanged.
        activity.findViewById(R.id.visi_start_btn).performClick();
        String intro = hint(activity);
        for (int i = 1; i <= 5; i++) {
            // Frames are empty, so each one adds a missed frame, and the fifth miss switches the
            // hint to the no-face text.
            frame(activity, detect, camera, i);
            assertEquals(i < 5 ? intro : "赏个脸呗", hint(activity));
        }
        // Moving the start time back 9 s puts the run past its 8 s timeout, so the next frame ends
        // it with the timeout hint.
        activity.detectStartTime -= 9000;
        frame(activity, detect, camera, 6);
        assertEquals("检测超时", hint(activity));
        assertFalse(activity.isFinishing());
        // The activity doesn't finish immediately on timeout, but it has finished, with a
        // cancelled result, after 1.5 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // One more frame wakes the waiting detect thread, so it isn't left blocked; join then
        // waits up to 10 s for it to end.
        activity.onPreviewFrame(new byte[1], camera);
        detect.join(10000);
        assertFalse(detect.isAlive());
    }

    @Test
    public void losingTheFaceOnceStepsBeganFails() throws Exception {
        VisiHacknessActivity activity = behindTheCheck(8000);
        // The activity is set up as if the steps had already begun, with a fresh HacknessHelper
        // step. Five face-less frames then fail the run instead of only changing the hint.
        activity.detecting = true;
        activity.detectStartTime = System.currentTimeMillis();
        activity.currentStep = new HacknessHelper();
        for (int i = 0; i < 5; i++) {
            activity.processFrame();
        }
        assertEquals("失败", hint(activity));
        assertFalse(activity.detecting);
    }

    @Test
    public void passingWritesImage1AndReturnsOk() throws Exception {
        VisiHacknessActivity activity = behindTheCheck(8000);
        // A pass writes the image to the app's private file image1 and returns that name in the
        // result. Bytes 0xFF 0xD8 are the JPEG start marker.
        activity.finishWithResult(true);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("image1", result.getStringExtra(VisiConstants.EXTRA_IMAGE));
        try (FileInputStream in = activity.openFileInput("image1")) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void secondBackPressExitsAndRestoresBrightness() throws Exception {
        VisiHacknessActivity activity = behindTheCheck(8000);
        // Write-settings access is granted through AppOps, so the activity may change the system
        // brightness.
        shadowOf(activity.getSystemService(android.app.AppOpsManager.class)).setMode(
                android.app.AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
        assertTrue(Settings.System.canWrite(activity));
        // Starting from automatic mode at brightness 100 lets the test check the restore of both
        // values.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // onResume raises the brightness to the maximum, 255.
        activity.onResume();
        assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast; the second finishes the activity and puts the
        // saved brightness and mode back.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出活体检测", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertEquals(100, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void upsideDownScreenTurnsThePreview270() throws Exception {
        VisiHacknessActivity activity = behindTheCheck(8000);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        activity.onResume();
        // The camera field is private, so it is read by reflection to get at the opened camera's
        // shadow.
        java.lang.reflect.Field camera = VisiHacknessActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        assertEquals(270, shadowOf((Camera) camera.get(activity)).getDisplayOrientation());
    }

    @Test
    public void configurationSurvivesTheParcelWithItsDefaults() {
        // Only the key is set; the asserts pin the defaults: 2000 ms step, 8000 ms timeout and
        // 1000 ms initial delay.
        VisiHacknessConfiguration configuration = new VisiHacknessConfiguration.Builder().secretKey("k").build();
        assertEquals(2000, configuration.stepDuration());
        assertEquals(8000, configuration.timeoutInterval());
        assertEquals(1000, configuration.initialDelay());
        Parcel parcel = Parcel.obtain();
        configuration.writeToParcel(parcel, 0);
        // Writing, reading back and writing again must give identical bytes, so every field has to
        // round-trip in order through writeToParcel and CREATOR.
        byte[] written = parcel.marshall();
        // The parcel is rewound so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        VisiHacknessConfiguration back = VisiHacknessConfiguration.CREATOR.createFromParcel(parcel);
        Parcel again = Parcel.obtain();
        back.writeToParcel(again, 0);
        assertArrayEquals(written, again.marshall());
        assertEquals("k", back.secretKey());
    }

    @Test
    public void eachStepPassesOnItsOwnLandmark() {
        // Two 200-float landmark arrays: the still one is all zeros, and the moved one differs
        // only at indexes 62, 63, 65 and 66. Each step must fail on the still array and pass on
        // the moved one.
        float[] still = new float[200];
        float[] moved = new float[200];
        moved[62] = 3.5F;
        moved[63] = 12.5F;
        moved[65] = 0.8F;
        moved[66] = 0.75F;
        DetectionStep[] steps = {new BlinkStep(), new HeadLeftStep(), new OpenMouthStep(), new NodStep()};
        for (DetectionStep step : steps) {
            assertFalse(step.getClass().getSimpleName(), step.isStepPassed(still));
            assertTrue(step.getClass().getSimpleName(), step.isStepPassed(moved));
        }
        // the nod keeps its peak
        assertTrue(steps[3].isStepPassed(still));
        // Head right fails with index 63 at +12.5 and passes at -12.5, where head left now fails,
        // so the sign of that value decides the direction.
        assertFalse(new HeadRightStep().isStepPassed(moved));
        moved[63] = -12.5F;
        assertTrue(new HeadRightStep().isStepPassed(moved));
        assertFalse(new HeadLeftStep().isStepPassed(moved));
    }
}
