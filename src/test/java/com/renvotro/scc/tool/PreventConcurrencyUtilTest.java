/*
 * Robolectric test of PreventConcurrencyUtil.preventClick, whose true result means a tap is to be
 * dropped. Taps on two view ids are made while Robolectric's clock is moved forward with
 * SystemClock.setCurrentTimeMillis.
 */
package com.renvotro.scc.tool;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The call screens' buttons drop a second tap within a second, per view id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreventConcurrencyUtilTest {

    @Test
    public void blocksRepeatTapsPerViewUntilASecondHasPassed() {
        View hangUp = new View(RuntimeEnvironment.getApplication());
        hangUp.setId(101);
        View mute = new View(RuntimeEnvironment.getApplication());
        mute.setId(102);
        // Each setCurrentTimeMillis call adds to the current elapsed time, so the steps below are
        // +1000 and then +1 from here.
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 5000);

        assertFalse(PreventConcurrencyUtil.preventClick(hangUp));
        assertTrue(PreventConcurrencyUtil.preventClick(hangUp));
        // A different id is not blocked by the hangUp tap just before it.
        assertFalse(PreventConcurrencyUtil.preventClick(mute));

        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 1000);
        // At exactly 1000 after the first hangUp tap it is still dropped, and 1 later it passes,
        // so the window ends only past 1000.
        assertTrue(PreventConcurrencyUtil.preventClick(hangUp));
        SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 1);
        assertFalse(PreventConcurrencyUtil.preventClick(hangUp));
    }
}
