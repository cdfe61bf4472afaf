/*
 * Checks how the main activity handles each kind of station reply: power, current, throttle,
 * turnout, output, sensor and programming. Most replies come from the station answering a command
 * sent through the activity. Frames the station never sends itself are fed to the activity's reply
 * handler through reflection. Settings such as central type, priority and operation type are set
 * before a command, because they decide how the reply is read.
 */
package com.pritavex.dcc_cab;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import app.database.DccDatabase;
import app.database.ObjectSaver;
import app.model.ActionEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The base station's replies as processReceived reads them, over the WiFi link to the stand-in. */
public class ReplyParsingTest extends AppTestBase {

    @Test
    public void powerCurrentAndMalformedReplies() throws Exception {
        connectWifi(false);
        activity.sendCommand("<1>");
        // shows waits until the status text equals the given string resource.
        shows(R.string.DCCpp_encendido);
        assertTrue(settings.isPowerOn(context));
        activity.sendCommand("<c>"); // <a10>: 10/1024 of 5 V over 0.5 ohm
        waitFor(() -> text(R.id.TxtConsumo).equals("0.098mA"));

        feed("<p2>");
        shows(R.string.DCCpp_corto);
        assertFalse(settings.isPowerOn(context));
        feed("<p1");
        // A frame without its closing > is rejected with "error en comando".
        assertEquals("error en comando", text(R.id.SerialInTxt));
    }

    @Test
    public void throttleReplyUpdatesTheLocomotiveInItsRegister() {
        settings.setTipoCentral(context, 1);
        DccDatabase db = new DccDatabase(context, settings.getDatabasePath(context), null, 6);
        new ObjectSaver().saveLocomotive(context, "Mikado", "3", "126", 0, true, null);
        db.updateLocoExtra(0, 3); // in register 1 when the throttle tab loads
        connectWifi(false);
        activity.sendCommand("<t1 3 20 1>"); // <T1 20 1>: register 1, speed 20, forward
        waitFor(() -> db.getLocoSpeed(3, false) == 20);
        // For the same address, the second argument true reads the stored direction (1, forward)
        // instead of the speed.
        assertEquals(1, (int) db.getLocoSpeed(3, true));

        activity.sendCommand("<t2 4 10 1>"); // nothing in register 2
        // No locomotive is in register 2, so the reply is reported as a selection error.
        shows(R.string.Error_seleccion);
    }

    @Test
    public void turnoutOperationAndErrorReplies() {
        connectWifi(false);
        DccDatabase db = new DccDatabase(context, DccDatabase.databaseName, null, 6);
        new ObjectSaver().saveAccessory(context, "5", "Desvío", "20", "1", 1, false, 0, 3, true);
        activity.sendCommand("<T5 20 1>");
        shows(R.string.operacionok);

        settings.setPriority(context, 101); // a turnout tapped in a list awaits its <H id state>
        settings.setOperationType(context, 3);
        activity.sendCommand("<T5 0>");
        // Field 4 of accessory 5's record takes the state "0" from the reply.
        waitFor(() -> db.getAccessoryRecord(5)[4].equals("0"));

        settings.setOperationType(context, 3); // a tapped turnout (id 9, in row 4) the station does not know
        settings.setAccessoryPosition(context, 4);
        activity.setDesvioState(9, 21, 1);
        activity.sendCommand("<T9 1>"); // <X>
        waitFor(() -> text(R.id.SerialInTxt).equals(context.getString(R.string.desvio_) + " 9 "
                + context.getString(R.string.noalmacenado)));
        // After the unknown-turnout reply the priority is reset to -1, and a dialog stays open.
        assertEquals(-1, settings.getCurrentPriority(context));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        settings.setPriority(context, 105); // ignored while the start marker is pending
        activity.sendCommand("<T9 0>");
        waitFor(() -> text(R.id.SerialInTxt).startsWith("<X>"));
        assertEquals(105, settings.getCurrentPriority(context));

        settings.setPriority(context, 103); // an output under way from a list: <O> asks to store it
        settings.setOperationType(context, 3);
        activity.sendCommand("<Z 2 30 0>");
        // Under priority 103 the <O> reply opens a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sensorReplyRunsTheActionForItsState() {
        connectWifi(false);
        new ObjectSaver().saveAccessory(context, "5", "Farola", "20", "1", 0, false, 0, 0, true);
        ActionEntry action = new ActionEntry();
        action.setSensorId(7);
        action.setGroup(2);
        action.setObjectId(5);
        // The action links sensor 7 to accessory 5 for trigger 1 and state 1.
        action.setTrigger(1);
        action.setState(1);
        ArrayList<ActionEntry> actions = new ArrayList<>();
        actions.add(action);
        new DccDatabase(context, DccDatabase.databaseName, null, 6).saveActions(actions);

        station.reportSensor(7, true);
        // Sensor 7 going active runs the action: <a 20 1 1> switches the accessory at address 20,
        // subaddress 1, to state 1.
        sent("<a 20 1 1>");
        station.reportSensor(7, false);
        // For the inactive state no action is stored, which the output text and a toast both
        // report.
        waitFor(() -> text(R.id.SerialOutTxt).startsWith(context.getString(R.string.noactionsensor) + " < 7>"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.noactionsensor)));
    }

    @Test
    public void programmingReplyShowsTheValueOrTheReadError() throws Exception {
        connectWifi(false);
        activity.sendCommand("<W 8 145 1 2>"); // <r1|2|8 145>
        waitFor(() -> text(R.id.SerialInTxt).equals("145"));
        // A value of -1 in the <r…> reply is shown as a read error.
        feed("<r1|2|8 -1>");
        shows(R.string.error_lectura_CV);
    }

    private void shows(int string) {
        waitFor(() -> text(R.id.SerialInTxt).equals(context.getString(string)));
    }

    /** A frame the stand-in does not send on its own, handed over as the WiFi reader does. */
    private void feed(String frame) throws Exception {
        // The inner class's constructor takes the activity as its enclosing instance.
        Constructor<?> runnable = Class.forName(Actividad_Principal.class.getName() + "$PendingResponseRunnable")
                .getDeclaredConstructor(Actividad_Principal.class);
        runnable.setAccessible(true);
        // The frame goes into the field the runnable reads, and run is then called directly on the
        // test thread.
        activity.pendingResponse = frame;
        ((Runnable) runnable.newInstance(activity)).run();
    }
}
