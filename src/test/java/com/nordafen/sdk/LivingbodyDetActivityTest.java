package com.nordafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.objdetect.CascadeClassifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LivingbodyDetActivityTest {

    @Test
    public void startedByItsManifestEntryTheScreenRefusesThePlaceholderKey() {
        LivingbodyDetActivity activity = Robolectric.buildActivity(LivingbodyDetActivity.class).setup().get();

        assertEquals("VISI_API_KEY 不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // before the check the tracker has put the face cascade where it loads it
        File cascade = new File(activity.getFilesDir(), "visi/haar_roboman_ff_alt2.xml");
        assertFalse(new CascadeClassifier(cascade.getPath()).empty());
    }

    @Test
    public void apiKeyIsTheLowercaseMd5HexWithEveryByteAsTwoDigits() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", LivingbodyDetActivity.Creat_API_KEY(""));
    }
}
