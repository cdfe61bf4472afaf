package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.backup.AppPreferences;
import stubs.BaseStation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app in Robolectric with the base-station stand-in beside it, and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BaseStation station;
    protected Context context;
    protected final AppPreferences settings = new AppPreferences();
    protected Actividad_Principal activity;
    /**
     * Null until startApp runs; stopStation uses that to skip the activity teardown for tests that
     * never start the app.
     */
    private ActivityController<Actividad_Principal> controller;

    @Before
    public void startStation() throws Exception {
        station = new BaseStation();
        // A new station per test, so frames received in one test never satisfy another test's
        // waits.
        station.start(0, 0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopStation() throws Exception {
        if (controller != null) {
            activity.wifiThreadRunning = false;   // a TCP link ends with the test as on a disconnect
            controller.pause().stop().destroy();
        }
        station.stop();
    }

    protected Actividad_Principal startApp() {
        controller = Robolectric.buildActivity(Actividad_Principal.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** WiFi mode set in the settings, then the connect menu and the WiFi dialog, as a user connects. */
    protected void connectWifi(boolean webSocket) {
        settings.setWifiMode(context, true);
        // WiFi mode is set before the app starts: in Bluetooth mode the same menu opens the
        // paired-device list instead.
        if (activity == null) {
            startApp();
        }
        shadowOf(activity).clickMenuItem(R.id.action_Conectar);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wifi_host_edit)).setText("127.0.0.1");
        ((EditText) dialog.findViewById(R.id.wifi_puerto_edit)).setText(String.valueOf(
                webSocket ? station.getWebSocketPort() : station.getTcpPort()));
        ((CheckBox) dialog.findViewById(R.id.wifi_websocket_check)).setChecked(webSocket);
        dialog.findViewById(R.id.wifi_conectar_button).performClick();
        // Connected means both: the station got <s> and its reply reached the status line.
        waitFor(() -> station.received.contains("<s>") && text(R.id.SerialInTxt).length() > 0);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the link threads run until the condition holds (5 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        // 50 rounds of 100 ms make 5 s. The condition is checked before the first sleep, so one
        // that already holds returns at once.
        for (int i = 0; i < 50; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        fail("condition not met in time; the stand-in received " + station.received);
    }

    /** Lets the link threads and the main looper run for a while (0.5 s). */
    protected void settle() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits until the stand-in has received the frame. */
    protected void sent(String frame) {
        // Matches any frame received since the station started or was last cleared, so a repeat of
        // an earlier frame passes at once.
        waitFor(() -> station.received.contains(frame));
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
