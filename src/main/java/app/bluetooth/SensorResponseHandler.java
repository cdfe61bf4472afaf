/*
 * Reacts to a sensor report from the command station by finding the stored actions tied to that
 * sensor and building the command they call for. handleSensorResponse opens the database into the
 * shared field, takes the sensor id from the reply, and walks the action list comparing sensor id
 * and trigger. Each match goes through buildActionCommand, which reads that same field and so
 * depends on handleSensorResponse having set it first. "-1" stands for no command throughout.
 */
package app.bluetooth;

import android.content.Context;
import android.util.Log;

import app.database.DccDatabase;
import app.format.CommandBuilder;
import app.format.SymbolFormatter;
import app.model.ActionEntry;

import java.util.ArrayList;

public class SensorResponseHandler {

    private DccDatabase database;

    private void logSensorMessage(String message) {
        if (message != null) {
            Log.i("Class Respuestas_BT_Sensores", message);
        }
    }

    /**
     * Returns "-1" when nothing can be built, also for a target no longer stored. Group 2
     * (accessory) is built as the accessories tab builds it. Group 0 passes entityId + 1 together
     * with column 2 of the loco record; group 1 builds the function's group frame.
     */
    private String buildActionCommand(Context context, int group, int entityId, int subEntityId, int state) {
        if (entityId == -1) {
            return "-1";
        }

        if (group == 2) {
            String[] accessory = database.getAccessoryRecord(entityId);
            // A "-1" record is an accessory deleted after the action was linked to it.
            if (accessory[0].equals("-1")) {
                return "-1";
            }
            return new DccBluetoothActivity().buildAccessoryCommand(context, entityId,
                    Integer.parseInt(accessory[2]), Integer.parseInt(accessory[3]), accessory[5], state);

        }
        if (group == 3) {
            // Output actions need no database lookup.
            return new SymbolFormatter().setOutput(entityId, state);
        }
        if (group == 0 || group == 1) {
            String[] loco = database.getLocoRecord(entityId);
            if (loco[0].equals("-1")) {
                return "-1";
            }
            if (group == 1) {
                return new CommandBuilder().functionCommand(database, Integer.parseInt(loco[2]), subEntityId, state);
            }
            return new SymbolFormatter().setThrottle(entityId + 1, Integer.parseInt(loco[2]), subEntityId, state);
        }
        return "-1";
    }

    public String handleSensorResponse(Context context, String stateCommand, String sensorResponse) {
        // A new database helper is opened on every call with version 6, replacing any earlier one
        // held in the field.
        database = new DccDatabase(context, DccDatabase.databaseName, null, 6);
        // Command "Q" selects actions with trigger 1; any other command selects trigger 0.
        boolean sensorActive = stateCommand.equals("Q");
        String result = "-1";

        // A reply with no '>', or with '>' as its first character, is skipped and the method
        // returns "-1".
        if (sensorResponse.indexOf(">") > 0) {
            // For a reply "Q 12>", parts becomes ["Q", "12"] and the id is 12; the reply needs at
            // least two space-separated tokens.
            String[] parts = sensorResponse.replace(">", "").split(" ");
            String valor = parts[1];

            for (int i = 0; i <= parts.length - 1; i++) {
                logSensorMessage("Recibe dato SENSOR" + parts[i]);
            }

            int id = -1;
            try {
                id = Integer.parseInt(valor);
            } catch (NumberFormatException nfe) {
                logSensorMessage("Resp.BT.Sensor error string to int" + nfe);
            }

            // A non-numeric id leaves id at -1, which skips the search.
            if (id != -1) {
                ArrayList<ActionEntry> actions = database.getActionList();

                // recorre la lista desde el final; el ultimo registro que coincide da el resultado
                int u = actions.size() - 1;
                while (u >= 0) {
                    if (id == actions.get(u).getSensorId() && actions.get(u).getTrigger() == (sensorActive ? 1 : 0)) {
                        int grupo = actions.get(u).getGroup();
                        int dato1 = actions.get(u).getObjectId();
                        int dato2 = actions.get(u).getData2();
                        int estado = actions.get(u).getState();

                        // Each match overwrites result and the loop runs toward index 0, so the
                        // match with the lowest index decides the returned command. With matches
                        // at 4 and 1, the one at 1 wins, even if it yields "-1".
                        result = buildActionCommand(context, grupo, dato1, dato2, estado);
                    }
                    u--;
                }
            }
        }
        return result;
    }
}
