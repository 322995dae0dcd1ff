/*
 * Tests adding an external device: the list and open screens, then the connect screen's Wi-Fi
 * form, countdown and timeout. It also checks that connecting needs a password or the no-password
 * choice, and that cancelling a run asks first. shortRun lowers the countdown through a static
 * field of ConnectDeviceActivity, so each test calls it before starting any screen. The first test
 * registers a connected Wi-Fi network so the connect screen can fill in its name.
 */
package com.renreto.consciencehouse.activity.external_device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renreto.consciencehouse.R;
import com.renreto.consciencehouse.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding an external device over Wi-Fi; no device answers the EasyLink broadcast here. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    // The countdown runs on a java.util.Timer in real seconds: 3 s instead of 120 keeps the test short.
    private static void shortRun() {
        // connetTime is the field as spelled in ConnectDeviceActivity; a value of 3 makes the
        // countdown start at three seconds.
        ReflectionHelpers.setStaticField(ConnectDeviceActivity.class, "connetTime", 3);
    }

    // The phone is on the Wi-Fi "Home-WiFi": the screen offers it; no device answers in time.
    @Test
    public void provisioningWithoutAnAnswerTimesOut() throws Exception {
        shortRun();
        // A connected Wi-Fi NetworkInfo registered with the shadow ConnectivityManager is what the
        // connect screen reads as the current network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The extra info holds the name wrapped in quotes, as Android reports SSIDs; the screen is
        // expected to show it without them.
        shadowOf(wifi).setExtraInfo("\"Home-WiFi\"");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Activity list = StandIn.start(new Intent(app, ExternalDeviceActivity.class));
        list.findViewById(R.id.add_device).performClick();
        Activity open = StandIn.follow(1000);
        assertEquals(OpenDeviceActivity.class, open.getClass());
        open.findViewById(R.id.tv_next).performClick();
        Activity connect = StandIn.follow(1000);
        assertEquals(ConnectDeviceActivity.class, connect.getClass());

        assertEquals("Home-WiFi", ((EditText) connect.findViewById(R.id.wifi_name)).getText().toString());
        ((EditText) connect.findViewById(R.id.wifi_pwd)).setText("12345678");
        connect.findViewById(R.id.connect_wifi).performClick();
        // Starting a run swaps the Wi-Fi form for the progress panel.
        assertEquals(View.VISIBLE, connect.findViewById(R.id.ll_connect_device).getVisibility());
        assertEquals(View.GONE, connect.findViewById(R.id.ll_wifi_setting).getVisibility());
        TextView time = connect.findViewById(R.id.tv_time);
        // With a three-second countdown the label should read 2s or 1s within three seconds; the
        // pattern accepts either, since the polls do not line up with the ticks.
        assertTrue(StandIn.idleUntil(() -> time.getText().toString().matches("[12]s"), 3000));

        // When the countdown runs out, the connect screen starts the timeout screen and finishes
        // itself.
        Activity over = StandIn.follow(5000);
        assertEquals(ConnectOverTimeActivity.class, over.getClass());
        assertTrue(connect.isFinishing());
        over.findViewById(R.id.tv_pre_page).performClick();
        // The timeout screen's previous-page button starts ConnectDeviceActivity again.
        assertEquals(ConnectDeviceActivity.class.getName(), StandIn.nextStarted().getComponent().getClassName());
    }

    // Connect waits for a password or the no-password choice; cancelling a run asks first.
    @Test
    public void connectNeedsAPasswordAndCancelAsks() throws Exception {
        shortRun();
        Activity connect = StandIn.start(new Intent(app, ConnectDeviceActivity.class));
        ((EditText) connect.findViewById(R.id.wifi_name)).setText("Home-WiFi");
        // With a name, no password and no no-password choice, the click starts nothing, so the
        // progress panel stays hidden.
        connect.findViewById(R.id.connect_wifi).performClick();
        assertEquals(View.GONE, connect.findViewById(R.id.ll_connect_device).getVisibility());

        // ll_choose selects the no-password option, after which the same connect click starts the
        // run.
        connect.findViewById(R.id.ll_choose).performClick();
        connect.findViewById(R.id.connect_wifi).performClick();
        assertEquals(View.VISIBLE, connect.findViewById(R.id.ll_connect_device).getVisibility());

        // Cancelling a running connect shows a confirmation dialog before anything changes.
        connect.findViewById(R.id.tv_next_page).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming returns the screen to the Wi-Fi form.
        ask.findViewById(R.id.submit).performClick();
        assertEquals(View.VISIBLE, connect.findViewById(R.id.ll_wifi_setting).getVisibility());
        assertEquals(View.GONE, connect.findViewById(R.id.ll_connect_device).getVisibility());
        // Polling for 4.5 seconds, past the three-second countdown, checks that no timeout screen
        // starts after the cancel; it relies on idleUntil returning false when its time runs out.
        assertFalse(StandIn.idleUntil(() -> StandIn.nextStarted() != null, 4500));
    }
}
