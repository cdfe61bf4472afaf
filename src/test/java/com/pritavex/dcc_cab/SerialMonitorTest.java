/*
 * Drives the serial monitor dialog over the WebSocket link to the AppTestBase station. Typed
 * commands and the listing buttons are sent, and the replies are awaited in the status fields and
 * the dialog text. At the end the test compares every frame the station received. The after-method
 * turns polling off so the monitor's timer cannot deliver replies into later tests.
 */
package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import app.dialog.SerialMonitorDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class SerialMonitorTest extends AppTestBase {

    /** The monitor's timer outlives the activity; a later test's replies must not reach this one. */
    @After
    public void stopPolling() {
        // Called on a new instance, which is never shown.
        new SerialMonitorDialog().setPolling(false);
    }

    @Test
    public void typedAndQuickCommandsReachTheStationAndRepliesShow() {
        connectWifi(true);   // one message per reply: back-to-back replies
        activity.findViewById(R.id.BtnMonitor).performClick();
        idle();
        Dialog monitor = ShadowDialog.getLatestDialog();
        TextView shown = monitor.findViewById(R.id.CustomTab1MonitorSerial);

        for (String typed : new String[]{"T 1 5 0", "T 2 6 0", "S 1 22 0", "Z 1 8 0"}) {
            ((EditText) monitor.findViewById(R.id.inputCommandMonitorSerial)).setText(typed);
            monitor.findViewById(R.id.btnSendMonitorSerial).performClick();
            // Each command goes out wrapped in angle brackets, and the next is typed only after
            // the success reply shows.
            sent("<" + typed + ">");
            waitFor(() -> text(R.id.SerialInTxt).equals("Operación correcta"));
        }

        monitor.findViewById(R.id.btnListadoDesvios).performClick();
        sent("<T>");
        // The turnout list shows one line per turnout, and the two typed turnouts come back in
        // order.
        waitFor(() -> shown.getText().toString().equals(
                "Id: <H1 Dir: 5 Subdir: 0 Estado: 0\nId: <H2 Dir: 6 Subdir: 0 Estado: 0\n"));

        // The sensor and output rows are only listed: no sensor action, no accessories tab, and
        // the next <O> opens no "not stored" prompt.
        ShadowToast.reset();
        monitor.findViewById(R.id.btnListadoSensores).performClick();
        waitFor(() -> shown.getText().toString().endsWith("Resistencia: 22\n"));
        monitor.findViewById(R.id.btnListadoSalidas).performClick();
        waitFor(() -> shown.getText().toString().endsWith("Pin: 8 Flag: 0 Estado: 0\n"));
        ((EditText) monitor.findViewById(R.id.inputCommandMonitorSerial)).setText("T 3 7 0");
        monitor.findViewById(R.id.btnSendMonitorSerial).performClick();
        sent("<T 3 7 0>");
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // No other dialog opened on top of the monitor.
        assertSame(monitor, ShadowDialog.getLatestDialog());

        monitor.findViewById(R.id.btnEstadoCentral).performClick();
        sent("<s>");
        waitFor(() -> text(R.id.SerialInTxt).equals("Vía apagada"));
        monitor.cancel();   // closing it sends nothing
        settle();
        assertEquals("<s>", text(R.id.SerialOutTxt));
        // The first <s> comes before any typed command, so it was sent while connecting; the
        // periodic <c> polls are filtered out because their count depends on timing.
        assertEquals(Arrays.asList("<s>", "<T 1 5 0>", "<T 2 6 0>", "<S 1 22 0>", "<Z 1 8 0>", "<T>", "<S>", "<Z>",
                "<T 3 7 0>", "<s>"), station.received.stream().filter(frame -> !frame.equals("<c>")).collect(Collectors.toList()));
    }
}
