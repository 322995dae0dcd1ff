package com.renreto.consciencehouse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part only. Starts the stand-in server, launches the manifest's
 * MAIN/LAUNCHER activity inside the manifest's application, lets the clock run past the splash,
 * prints the screen that shows and saves a picture of it under target/screenshots/.
 * Run with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        StandIn.startServer();
        Activity splash = StandIn.launch();
        System.out.println("Started: " + splash.getClass().getName());
        Activity screen = splash;
        Activity next;
        // The splash hands on after its wait; a login screen may hand on once more (one-click
        // login falls back to the SMS login when there is no carrier).
        while ((next = StandIn.follow(10000)) != null) {
            screen = next;
            System.out.println("Then: " + screen.getClass().getName());
        }
        System.out.println("Showing: " + screen.getClass().getName());
        System.out.println("Picture: " + StandIn.screenshot(screen, "start").getAbsolutePath());
    }
}
