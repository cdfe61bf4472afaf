package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.stream.Collectors;

import app.dialog.SerialMonitorDialog;

import static org.junit.Assert.assertEquals;

public class SerialMonitorTest extends AppTestBase {

    /** The monitor's timer outlives the activity; a later test's replies must not reach this one. */
    @After
    public void stopPolling() {
        new SerialMonitorDialog().setPolling(false);
    }

    @Test
    public void typedAndQuickCommandsReachTheStationAndRepliesShow() {
        connectWifi(false);
        activity.findViewById(R.id.BtnMonitor).performClick();
        idle();
        Dialog monitor = ShadowDialog.getLatestDialog();
        TextView shown = monitor.findViewById(R.id.CustomTab1MonitorSerial);

        ((EditText) monitor.findViewById(R.id.inputCommandMonitorSerial)).setText("T 1 5 0");
        monitor.findViewById(R.id.btnSendMonitorSerial).performClick();
        sent("<T 1 5 0>");
        waitFor(() -> text(R.id.SerialInTxt).equals("Operación correcta"));

        monitor.findViewById(R.id.btnListadoDesvios).performClick();
        sent("<T>");
        waitFor(() -> shown.getText().toString().equals("Id: <H1 Dir: 5 Subdir: 0 Estado: 0\n"));

        monitor.findViewById(R.id.btnListadoSensores).performClick();
        monitor.findViewById(R.id.btnListadoSalidas).performClick();
        monitor.findViewById(R.id.btnEstadoCentral).performClick();
        sent("<s>");
        waitFor(() -> text(R.id.SerialInTxt).equals("Vía apagada"));
        assertEquals(Arrays.asList("<s>", "<T 1 5 0>", "<T>", "<S>", "<Z>", "<s>"), station.received.stream()
                .filter(frame -> !frame.equals("<c>")).collect(Collectors.toList()));
    }
}
