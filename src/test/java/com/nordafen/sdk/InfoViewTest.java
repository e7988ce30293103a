/*
 * Checks that InfoView shrinks a shown text over time, ignores the same text while it is still
 * shown, then clears it and accepts it again at its first size.
 */
package com.nordafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoViewTest {

    /**
     * Polls the condition, draining the main looper and sleeping 20 ms between checks so
     * background work can post; fails once 10 s pass without it holding.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void textShrinksIgnoresTheSameTextMeanwhileThenClearsAndCanShowAgain() throws Exception {
        InfoView view = new InfoView(RuntimeEnvironment.getApplication());
        view.setShowText("赏个脸呗", 50);
        float full = view.getTextSize();

        idleUntil(() -> view.getTextSize() < full);
        // A repeat while the text is still up must not restart it at full size.
        view.setShowText("赏个脸呗", 50);
        assertTrue(view.getTextSize() < full);
        assertEquals("赏个脸呗", view.getText().toString());

        idleUntil(() -> view.getText().length() == 0);
        // Once cleared, the same text is accepted again and starts from the size measured at
        // first.
        view.setShowText("赏个脸呗", 50);
        assertEquals("赏个脸呗", view.getText().toString());
        assertEquals(full, view.getTextSize(), 0);
    }
}
