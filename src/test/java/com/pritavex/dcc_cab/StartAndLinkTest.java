/*
 * Checks the app's opening screen and its WiFi and WebSocket links to the AppTestBase station. The
 * tests cover the default tab and menus, and a failed connect to a port where nothing listens
 * followed by a working one. They also cover disconnecting from the menu, the station closing the
 * link, and a second connect that must still leave one keep-alive poll. Waits go through waitFor
 * and settle.
 */
package com.pritavex.dcc_cab;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLinkTest extends AppTestBase {

    @Test
    public void startOpensOnTheThrottleTabDisconnected() {
        startApp();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Five tabs, with index 2 selected at start.
        assertEquals(5, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_Conectar));
        assertTrue(text(R.id.ConexionInTxt).contains("desconectado"));

        shadowOf(activity).clickMenuItem(R.id.action_acercade);
        idle();
        assertEquals("DCC cab\nVersión 1.0",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Texto_vario)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_informacion);
        idle();
        assertEquals(context.getString(R.string.info_titulo),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Texto_titulo_vario)).getText().toString());
    }

    @Test
    public void wifiLinkCarriesStatusAndDisconnects() throws Exception {
        // A connect where nothing listens fails and leaves the next one working.
        settings.setWifiMode(context, true);
        settings.setWifiHost(context, "127.0.0.1");
        // Port 0 binds a free port; try-with-resources closes it again, so nothing listens when
        // the app connects.
        try (ServerSocket free = new ServerSocket(0)) {
            settings.setWifiPort(context, free.getLocalPort());
        }
        startApp();
        shadowOf(activity).clickMenuItem(R.id.action_Conectar);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.wifi_conectar_button).performClick();
        waitFor(() -> text(R.id.ConexionInTxt).equals("Error de conexión WiFi"));
        activity.connectWifi();
        activity.connectWifi();   // again while the attempt opens: the failure is not shown as connected
        settle();
        // Neither repeated attempt may leave the app reported as connected.
        assertFalse(settings.isConnected(context));
        connectWifi(false);
        assertEquals("Vía apagada", text(R.id.SerialInTxt));
        assertTrue(settings.isConnected(context));
        // The status text carries the station's port.
        assertTrue(text(R.id.ConexionOutTxt).contains(String.valueOf(station.getTcpPort())));
        station.reportSensor(3, true);   // a frame is shown as read, not padded
        waitFor(() -> text(R.id.SerialOutTxt).equals("Ningún sensor con acción asignada < 3>"));

        shadowOf(activity).clickMenuItem(R.id.action_Conectar);
        waitFor(() -> !settings.isConnected(context));
        settle();
        // After a disconnect from the menu, the status names the host.
        assertEquals("WiFi desconectado 127.0.0.1", text(R.id.ConexionOutTxt));

        // A link the station closes is noticed and the WiFi dialog offered again.
        connectWifi(false);
        waitFor(() -> text(R.id.SerialInTxt).equals("Vía apagada"));
        // Closing the station's end; the app has to notice the loss without any user action.
        station.stop();
        waitFor(() -> !settings.isConnected(context));
        settle();
        assertEquals("Conexión WiFi cerrada", text(R.id.ConexionInTxt));
        assertEquals("Vía apagada", text(R.id.SerialInTxt));   // nothing posted after the loss
        // The WiFi dialog fragment is shown again after the loss.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialogowifi"));
    }

    @Test
    public void secondConnectBeforeTheLinkIsReportedKeepsOneKeepAlive() throws Exception {
        settings.setWifiMode(context, true);
        settings.setWifiHost(context, "127.0.0.1");
        settings.setWifiPort(context, station.getTcpPort());
        startApp();
        shadowOf(activity).clickMenuItem(R.id.action_Conectar);
        // Runs the pending dialog transaction at once so the connect button exists for the click.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(R.id.wifi_conectar_button).performClick();
        // Gives the socket time to open before the second connect.
        Thread.sleep(1000);
        activity.connectWifi();   // connect again once the link is open, before it is reported
        // Up to 40 settle rounds, stopping early once the first <c> arrives.
        for (int i = 0; i < 40 && !station.received.contains("<c>"); i++) {   // the first poll after 15 s
            settle();
        }
        // Two more rounds leave room for a second poll to show up if two keep-alives were running.
        settle();
        settle();
        assertEquals(1, Collections.frequency(station.received, "<c>"));
    }

    @Test
    public void webSocketLinkCarriesStatus() {
        connectWifi(true);
        assertEquals("Vía apagada", text(R.id.SerialInTxt));
        // connectWifi(true) leaves the app in WebSocket mode.
        assertTrue(settings.isWebSocketMode(context));
    }
}
