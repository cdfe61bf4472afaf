package com.pritavex.dcc_cab;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLinkTest extends AppTestBase {

    @Test
    public void startOpensOnTheThrottleTabDisconnected() {
        startApp();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_Conectar));
        assertTrue(text(R.id.ConexionInTxt).contains("desconectado"));
    }

    @Test
    public void wifiLinkCarriesStatusAndDisconnects() {
        connectWifi(false);
        assertEquals("Vía apagada", text(R.id.SerialInTxt));
        assertTrue(settings.isConnected(context));
        assertTrue(text(R.id.ConexionOutTxt).contains(String.valueOf(station.getTcpPort())));

        shadowOf(activity).clickMenuItem(R.id.action_Conectar);
        waitFor(() -> !settings.isConnected(context));
        settle();
        assertEquals("WiFi desconectado 127.0.0.1", text(R.id.ConexionOutTxt));
    }

    @Test
    public void webSocketLinkCarriesStatus() {
        connectWifi(true);
        assertEquals("Vía apagada", text(R.id.SerialInTxt));
        assertTrue(settings.isWebSocketMode(context));
    }
}
