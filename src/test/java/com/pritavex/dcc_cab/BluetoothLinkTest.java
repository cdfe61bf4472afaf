/*
 * Drives the Bluetooth link through Robolectric's shadow adapter. Before each test one bonded
 * device is set up and the BaseStation is attached to the streams of that device's RFCOMM socket,
 * so frames the app writes reach it and its replies come back as socket input. The tests open the
 * paired-device list from the connect menu, pick the device, and check the status texts on
 * connect, on a close from the menu and on a lost link. A last test checks that the list waits for
 * the runtime permission before filling.
 */
package com.pritavex.dcc_cab;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth link: a paired device chosen in the device list, the stand-in on the shadow RFCOMM socket. */
public class BluetoothLinkTest extends AppTestBase {

    @Before
    public void pairDevice() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("HC-05");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The shadow hands every caller the same RFCOMM socket: the one BluetoothService will open.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ShadowBluetoothSocket shadow = shadowOf(socket);
        // Attached before the activity starts, so the socket already carries the BaseStation when
        // the app connects.
        station.attach(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /** Bluetooth mode is the default: the connect menu opens the list of paired devices. */
    private ListView deviceList() {
        startApp();
        shadowOf(activity).clickMenuItem(R.id.action_Conectar);
        idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.ListaBt);
    }

    private void chooseDevice() {
        // Granting comes first: without BLUETOOTH_CONNECT the list stays empty, as
        // listFillsOnceThePermissionIsGranted shows, and there would be no row to click.
        grant();
        shadowOf(deviceList()).clickFirstItemContainingText("HC-05");
        // Same wait as connectWifi: the status request has reached the BaseStation and its first
        // reply is on screen.
        waitFor(() -> station.received.contains("<s>") && text(R.id.SerialInTxt).length() > 0);
    }

    @Test
    public void pairedDeviceCarriesStatusAndCloses() {
        chooseDevice();
        assertEquals("Vía apagada", text(R.id.SerialInTxt));
        assertTrue(settings.isConnected(context));
        assertEquals("Conectado HC-05", text(R.id.ConexionOutTxt));

        // The connect item closes a link that is open; the test waits on the stored connected flag
        // rather than idling once, since the close is seen through that flag.
        shadowOf(activity).clickMenuItem(R.id.action_Conectar);
        waitFor(() -> !settings.isConnected(context));
        assertEquals("Bluetooth cerrado", text(R.id.ConexionInTxt));
    }

    @Test
    public void lostLinkOffersTheDeviceListAgain() throws Exception {
        chooseDevice();
        // Stopping the BaseStation ends the socket streams from the far side; the app must report
        // the loss and show the device list dialog again under the tag "dialogbt".
        station.stop();
        waitFor(() -> !settings.isConnected(context));
        assertEquals("Conexión Bluetooth perdida", text(R.id.ConexionInTxt));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialogbt"));
    }

    @Test
    public void listFillsOnceThePermissionIsGranted() {
        ListView list = deviceList();
        // The list starts empty because the dialog asks for the permission first; Robolectric does
        // not answer permission requests, so the result is delivered by hand with the request's
        // own code, after which the one bonded device appears.
        assertEquals(0, list.getCount());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, request.requestedPermissions[0]);
        grant();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, list.getCount());
    }
}
