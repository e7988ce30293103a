/*
 * Exercises LivingbodyDetActivity under Robolectric: the key check on start, the background left
 * after a found-face message, the teardown of its tracker, hint drawing thread and accelerometer
 * listener on destroy, and the API key derivation. The teardown test reaches the tracker and both
 * threads through reflection on private fields, so renaming those fields breaks it.
 */
package com.nordafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ImageView;

import com.zalrevan.ishebao.R;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.objdetect.CascadeClassifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LivingbodyDetActivityTest {

    @Test
    public void startedByItsManifestEntryTheScreenRefusesThePlaceholderKey() {
        LivingbodyDetActivity activity = Robolectric.buildActivity(LivingbodyDetActivity.class).setup().get();

        // The key the manifest supplies is rejected: a toast names VISI_API_KEY and the activity
        // finishes.
        assertEquals("VISI_API_KEY 不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // before the check the tracker has put the face cascade where it loads it
        File cascade = new File(activity.getFilesDir(), "visi/haar_roboman_ff_alt2.xml");
        // A non-empty classifier shows the copied file is complete and parses as a cascade.
        assertFalse(new CascadeClassifier(cascade.getPath()).empty());
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * is not found and NoSuchFieldException is thrown.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aFoundFaceLeavesAPlainBackgroundThatRegainingFocusKeeps() {
        ActivityController<LivingbodyDetActivity> controller =
                Robolectric.buildActivity(LivingbodyDetActivity.class).setup();
        LivingbodyDetActivity activity = controller.get();

        // as the tracker reports the face it found
        activity.ShowMsg("找到脸啦", -200);
        // Runs whatever ShowMsg queued on the main looper before the focus changes, so the focus
        // handler sees the found-face state.
        shadowOf(Looper.getMainLooper()).idle();
        // Losing and regaining focus is where an animation could be restarted; the assertion
        // checks the background is not one.
        controller.windowFocusChanged(false).windowFocusChanged(true);

        ImageView background = activity.findViewById(R.id.LbDet_Bg_ImageView);
        assertFalse(background.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void closingTheScreenEndsTheTrackerAndHintThreadsAndTheSensorListener() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        // Without an accelerometer in the shadow sensor manager there is no sensor to register a
        // listener on.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<LivingbodyDetActivity> controller =
                Robolectric.buildActivity(LivingbodyDetActivity.class).setup();
        // Both threads are taken before destroy, since the test reaches them only through these
        // fields.
        FaceTracker tracker = (FaceTracker) field(controller.get(), "mComputerVision");
        Thread worker = (Thread) field(tracker, "ComputerVisionThread");
        Thread drawing = (Thread) field(controller.get().findViewById(R.id.HintInfoView), "DrawThread");
        assertTrue(sensors.hasListener(tracker.myAccelerometerListener));

        controller.destroy();

        // Each join waits up to 5 s; the isAlive checks then fail if either thread is still
        // running.
        worker.join(5000);
        drawing.join(5000);
        assertFalse(worker.isAlive());
        assertFalse(drawing.isAlive());
        assertFalse(sensors.hasListener(tracker.myAccelerometerListener));
    }

    @Test
    public void apiKeyIsTheLowercaseMd5HexWithEveryByteAsTwoDigits() {
        // The expected value is the well-known MD5 digest of empty input in lowercase hex; its 00
        // pair shows a zero byte still written as two digits.
        assertEquals("d47674ac2c7e54972b55dccb0338e717", LivingbodyDetActivity.Creat_API_KEY(""));
    }
}
