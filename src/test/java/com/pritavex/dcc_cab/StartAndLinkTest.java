package com.pritavex.dcc_cab;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
