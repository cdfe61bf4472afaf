package app.format;

import android.content.Context;

import java.util.ArrayList;

import app.database.DccDatabase;
import app.model.GroupItem;
import app.labels.DccTextHelper;

public class CommandBuilder {

    private DccDatabase dbHelper;

    /**
     * Returns an empty string when mPosition is -1 or when no case produces a command. Callers
     * must check for "" and not for null.
     */
    public String buildCommand(Context context, int mPosition, ArrayList<GroupItem> itemsGroup) {
        String command = "";
        int locoAddress = -1;
        System.out.println("posicion: " + mPosition);
        if (mPosition != -1) {
            // A new database helper is opened on every call that has a position.
            dbHelper = new DccDatabase(context, DccDatabase.databaseName, null, 6);
            int mType = itemsGroup.get(mPosition).getGroup();
            System.out.println("Grupo: " + mType);
            Integer mIndice = itemsGroup.get(mPosition).getTargetId();
            Integer param1, param2;
            param1 = itemsGroup.get(mPosition).getData2();
            param2 = itemsGroup.get(mPosition).getState();
            switch (mType) {
                // groups 0 and 4 both read the loco record, but only group 0 yields a command
                case 0:
                case 4:
                    String[] loco = dbHelper.getLocoRecord(mIndice);
                    // A first field of "-1" marks a missing record. locoAddress then stays -1 and
                    // is still sent in the tile tag.
                    if (!loco[0].equals("-1")) {
                        locoAddress = Integer.parseInt(loco[2]);
                    }
                    // The id sent is one more than the stored index, so index 0 becomes 1.
                    Integer locoId = mIndice + 1;
                    if (mType == 0) {
                        command = new SymbolFormatter().tileTag(locoId, locoAddress, param1, param2);
                    }
                    break;
                case 2:
                    String[] acc = dbHelper.getAccessoryRecord(mIndice);
                    if (!acc[0].equals("-1")) {
                        int subType = new DccTextHelper().parseType(acc[5]);
                        System.out.println("Commandos de Inicio: Tipo de accesorio: " + subType);
                        switch (subType) {
                            case 0:
                                int a = Integer.parseInt(acc[2]);
                                int d = Integer.parseInt(acc[3]);
                                // param2 is unboxed here and in case 1 to 7, so a null second
                                // parameter throws.
                                int s = param2;
                                command = new TextFormatter().arcTag(a, d, s);
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                int speed = param2;
                                int n = mIndice;
                                // Subtypes 1 to 7 send the group index, not the accessory address.
                                command = new TextFormatter().textPairTag(n, speed);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
            }
        }

        if (!command.equals("")) {
            System.out.println(command);
        }
        return command;
    }

}
