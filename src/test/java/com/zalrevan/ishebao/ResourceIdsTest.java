/*
 * Checks that the app's R class and the hackness kit's R class agree: a fixed id names
 * activity_visi_hackness, both classes give that layout the same id, the kit's style id names
 * AppTheme, and both start-button strings resolve to the same text.
 */
package com.zalrevan.ishebao;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void hacknessKitIdsResolveToTheirPinnedResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("activity_visi_hackness", res.getResourceEntryName(0x7f0a0033));
        assertEquals(cn.solbevik.hacknesskit.R.layout.activity_visi_hackness, R.layout.activity_visi_hackness);
        assertEquals("AppTheme", res.getResourceEntryName(cn.solbevik.hacknesskit.R.style.AppTheme));
        assertEquals(res.getString(R.string.visi_text_start_btn),
                res.getString(cn.solbevik.hacknesskit.R.string.visi_text_start_btn));
    }
}
