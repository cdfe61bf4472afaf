package app.format;

import android.content.Context;

import java.util.ArrayList;

import app.bluetooth.DccBluetoothActivity;
import app.database.DccDatabase;
import app.model.GroupItem;

public class CommandBuilder {

    private DccDatabase dbHelper;

    /**
     * Returns an empty string when position is -1 or when no case produces a command. Callers
     * must check for "" and not for null.
     */
    public String buildCommand(Context context, int position, ArrayList<GroupItem> itemsGroup) {
        String command = "";
        int locoAddress = -1;
        System.out.println("posicion: " + position);
        if (position != -1) {
            // A new database helper is opened on every call that has a position.
            dbHelper = new DccDatabase(context, DccDatabase.databaseName, null, 6);
            int group = itemsGroup.get(position).getGroup();
            System.out.println("Grupo: " + group);
            Integer targetId = itemsGroup.get(position).getTargetId();
            Integer value, state;
            value = itemsGroup.get(position).getData2();
            state = itemsGroup.get(position).getState();
            switch (group) {
                // groups 0 and 4 both read the loco record, but only group 0 yields a command
                case 0:
                case 4:
                    String[] loco = dbHelper.getLocoRecord(targetId);
                    // A first field of "-1" marks a missing record. locoAddress then stays -1 and
                    // is still sent in the tile tag.
                    if (!loco[0].equals("-1")) {
                        locoAddress = Integer.parseInt(loco[2]);
                    }
                    // The id sent is one more than the stored index, so index 0 becomes 1.
                    Integer register = targetId + 1;
                    if (group == 0) {
                        command = new SymbolFormatter().setThrottle(register, locoAddress, value, state);
                    }
                    break;
                case 1:
                    String[] locoFn = dbHelper.getLocoRecord(targetId);
                    if (!locoFn[0].equals("-1")) {
                        command = functionCommand(dbHelper, Integer.parseInt(locoFn[2]), value, state);
                    }
                    break;
                case 2:
                    String[] acc = dbHelper.getAccessoryRecord(targetId);
                    if (!acc[0].equals("-1")) {
                        System.out.println("Commandos de Inicio: Tipo de accesorio: " + acc[5]);
                        // Built as the accessories tab builds it, so the DCC memory setting decides
                        // between the id and the address form.
                        command = new DccBluetoothActivity().buildAccessoryCommand(context, targetId,
                                Integer.parseInt(acc[2]), Integer.parseInt(acc[3]), acc[5], state);
                    }
                    break;
                case 3:
                    command = new SymbolFormatter().setOutput(targetId, state);
                    break;
            }
        }

        if (!command.equals("")) {
            System.out.println(command);
        }
        return command;
    }

    /**
     * The frame of the function's group as the functions dialog sends it for the locomotive at
     * this address, from the stored group value with the one function set to state. The new group
     * value is stored, so the functions dialog shows it. F0 is weight 16 of group 0, F1-F4 weights
     * 1-8 of group 0, then F5-F8, F9-F12, F13-F20 and F21-F28 from weight 1 up.
     */
    public String functionCommand(DccDatabase database, int address, int function, int state) {
        int group = function < 5 ? 0 : function < 9 ? 1 : function < 13 ? 2 : function < 21 ? 3 : 4;
        int weight = function == 0 ? 16 : 1 << (function - new int[]{1, 5, 9, 13, 21}[group]);
        int value = database.getFunctionCv(address, group);
        value = state == 1 ? value | weight : value & ~weight;
        database.setLocoFunctionGroup(address, group, value);
        return new SymbolFormatter().functionTag(address, value, group);
    }

}
