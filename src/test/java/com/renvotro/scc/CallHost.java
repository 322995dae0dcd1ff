package com.renvotro.scc;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;

import com.renreto.consciencehouse.StandIn;
import com.renreto.consciencehouse.activity.HomeActivity;
import com.renvotro.scc.control.SccChatEngineManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part around call screens, which Robolectric leaves to the caller: starting the
 * activity the app asked for, taking a finished one through onDestroy (where the screens let go
 * of the process-wide call state), creating the call service the app binds, and destroying what
 * is left when the test ends.
 */
public final class CallHost {

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();
    private static final List<ServiceController<? extends Service>> SERVICES = new ArrayList<>();
    /** The device's uptime when the last test ended. */
    private static long upTime;

    private CallHost() {
    }

    /**
     * The home screen, on a device that has been up for a while and whose uptime goes on from the
     * last test's: Robolectric starts each test's clock near 0 again, where the call screens' tap
     * filter (PreventConcurrencyUtil: 1 s since the id's last tap, kept across tests) would drop
     * taps.
     */
    public static HomeActivity home() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, upTime - SystemClock.elapsedRealtime()) + 10000));
        return (HomeActivity) start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = StandIn.setup(cls, intent);
            STARTED.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The service as the system creates it for the app's bindService (BIND_AUTO_CREATE) and hands over its binder. */
    public static <T extends Service> T bound(Class<T> cls) {
        ServiceController<T> controller = Robolectric.buildService(cls).create();
        SERVICES.add(controller);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls),
                controller.get().onBind(new Intent(app, cls)));
        return controller.get();
    }

    /** Runs the app until it asks for another activity, then starts that one. */
    public static Activity follow(long timeoutMillis) {
        Intent[] next = new Intent[1];
        if (!StandIn.idleUntil(() -> (next[0] = StandIn.nextStarted()) != null && next[0].getComponent() != null,
                timeoutMillis)) {
            return null;
        }
        return start(next[0]);
    }

    /** Runs the app until the activity has finished, then destroys it and the services the app has stopped. */
    public static boolean finished(Activity activity, long timeoutMillis) {
        boolean done = StandIn.idleUntil(activity::isFinishing, timeoutMillis);
        destroy(activity);
        Intent stopped;
        while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            for (ServiceController<? extends Service> c : new ArrayList<>(SERVICES)) {
                if (c.get().getClass().getName().equals(stopped.getComponent().getClassName())) {
                    SERVICES.remove(c);
                    c.destroy();
                }
            }
        }
        return done;
    }

    /** Destroys what the test started and ends a call still held, as leaving the app would. */
    public static void end() {
        upTime = Math.max(upTime, SystemClock.elapsedRealtime());
        while (!STARTED.isEmpty()) {
            destroy(STARTED.get(STARTED.size() - 1).get());
        }
        if (SccChatEngineManager.getInstance().getSccChatSession() != null) {
            SccChatEngineManager.getInstance().onExitVideo();
        }
        for (ServiceController<? extends Service> c : SERVICES) {
            c.destroy();
        }
        SERVICES.clear();
    }

    private static void destroy(Activity activity) {
        for (ActivityController<? extends Activity> c : new ArrayList<>(STARTED)) {
            if (c.get() == activity) {
                STARTED.remove(c);
                c.pause().stop().destroy();
            }
        }
    }
}
