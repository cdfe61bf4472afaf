/*
 * Parses a bracketed speed reply, finds the locomotive it refers to, stores the new direction and
 * speed in the database, and returns the reply rebuilt as a space-separated line. The connection
 * mode stored in preferences picks the field layout. In mode 1 the fields are register, speed and
 * direction, and the locomotive comes from the throttle cards or the database. In mode 2 the
 * register is the second field and the address comes from the stored record. In modes 3 and 4 the
 * fields are register, address, direction and speed. Unusable input comes back unchanged,
 * sometimes after one of the two private helpers has shown a toast and written a log entry.
 */
package app.dcc;

import android.content.Context;

import app.backup.AppPreferences;
import app.database.DccDatabase;
import app.model.LocomotiveItem;
import app.programming.ThrottleFragment;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

public class ErrorMessageParser {
    /**
     * Shows the resource message as a toast and logs it with the general error line added below
     * it.
     */
    private void showCentralOriginalError(Context context) {
        new DatabaseLocator().showToast(context, context.getString(R.string.error_central_original));
        new Actividad_Principal().writeLogFile(context, (context.getString(R.string.error_central_original) + "\n") + context.getString(R.string.error_central), 1);
    }

    /**
     * Same pattern with the other resource message; it is used when the speed field is not numeric
     * in modes 2, 3 and 4.
     */
    private void showCentralLibraryError(Context context) {
        new DatabaseLocator().showToast(context, context.getString(R.string.error_central_libreria));
        new Actividad_Principal().writeLogFile(context, (context.getString(R.string.error_central_libreria) + "\n") + context.getString(R.string.error_central), 1);
    }

    /**
     * Only the text between the first '<' and the first '>' is read, split on single spaces; a
     * message with no '>', or with '>' first, or short of its mode's fields, comes back unchanged.
     * Returns a rebuilt field line after updating the speed, "-1" when no locomotive matches, or
     * the original message when a field is not numeric.
     */
    public String parseMessage(Context context, String message) {
        // A new database helper is made on each call, named by the shared static databaseName.
        DccDatabase database = new DccDatabase(context, DccDatabase.databaseName, null, 6);
        if (message.indexOf(">") > 0) {
            int initIndex = message.indexOf("<");
            int finalIndex = message.indexOf(">");
            String reply = "-1";
            Integer direction;
            Integer speed;
            Integer address;
            String[] parts = message.substring(initIndex + 1, finalIndex).split(" ");
            // The position of the register field depends on the connection mode
            int centralType = new AppPreferences().getTipoCentral(context);
            if (parts.length < (centralType == 1 ? 3 : 4)) {
                return message;
            }
            // The "-1" default parses as a number, so a mode outside 1 to 4 reaches the check
            // below and returns the message unchanged.
            String registerField = reply;
            if (centralType == 1) {
                registerField = parts[0];
            } else if (centralType == 2) {
                registerField = parts[1];
            } else if (centralType == 3 || centralType == 4) {
                registerField = parts[0];
            }
            Integer registro = DatabaseLocator.parseIntOrNull(registerField);
            if (registro != null) {
                if (centralType != 1) {
                    if (centralType != 2) {
                        if (centralType != 3 && centralType != 4) {
                            return message;
                        }
                        // Modes 3 and 4 take the address straight from the message; for example
                        // "<2 3 1 50>" gives "2 3 1 50" and stores direction 1 and speed 50 for
                        // address 3.
                        address = DatabaseLocator.parseIntOrNull(parts[1]);
                        direction = DatabaseLocator.parseIntOrNull(parts[2]);
                        speed = DatabaseLocator.parseIntOrNull(parts[3]);
                        if (speed == null) {
                            showCentralLibraryError(context);
                            return message;
                        }
                        if (address == null || direction == null) {
                            return message;
                        }
                        reply = registro + " " + address + " " + direction + " " + speed;
                        database.updateLocoSpeed(address, direction, speed);
                    } else {
                        // In mode 2 the register is one-based, so record n - 1 is read; a first
                        // element of "-1" means no locomotive is stored and "-1" is returned.
                        String[] locoRecord = database.getLocoRecord(registro.intValue() - 1);
                        if (locoRecord[0].equals("-1")) {
                            return "-1";
                        }
                        // The address is the record's third element, not a message field, so the
                        // rebuilt reply may show a different address from the one sent.
                        address = DatabaseLocator.parseIntOrNull(locoRecord[2]);
                        direction = DatabaseLocator.parseIntOrNull(parts[2]);
                        speed = DatabaseLocator.parseIntOrNull(parts[3]);
                        if (speed == null) {
                            showCentralLibraryError(context);
                            return message;
                        } else if (direction != null) {
                            reply = registro + " " + address + " " + direction + " " + speed;
                            database.updateLocoSpeed(address, direction, speed);
                        } else {
                            return message;
                        }
                    }
                } else {
                    // Mode 1 reads speed before direction, the reverse of the other modes.
                    speed = DatabaseLocator.parseIntOrNull(parts[1]);
                    direction = DatabaseLocator.parseIntOrNull(parts[2]);
                    System.out.println("oVelocidad: " + speed + "\noDireccion: " + direction);
                    // The register is read back by the throttle's rule: with one register for all,
                    // register 1 is the selected card's locomotive; with one register per slot,
                    // register n is card n - 1. Otherwise the locomotive stored in slot n - 1; a
                    // result of -1 means there is none.
                    LocomotiveItem card = ThrottleFragment.getCardLoco(new AppPreferences().getRegistros(context)
                            ? registro - 1 : registro == 1 ? new AppPreferences().getSelectedIndex(context) : -1);
                    // With no matching card, the address comes from the database entry for
                    // register n - 1; -1 there means no locomotive, and the method then returns
                    // "-1".
                    address = card != null ? card.getAddress() : Integer.valueOf(database.getAddressByExtra(registro.intValue() - 1));
                    if (address.intValue() != -1) {
                        if (direction == null || speed == null) {
                            new Actividad_Principal().writeLogFile(context, "Error, Rdir es nulo", 1);
                            return message;
                        }
                        // Only direction 0 or 1 is accepted; a larger value shows the error and
                        // returns the message unchanged.
                        if (direction.intValue() >= 2) {
                            showCentralOriginalError(context);
                            return message;
                        }
                        // The mode 1 reply keeps three fields in the message's order: "<1 40 1>"
                        // gives "1 40 1".
                        reply = registro + " " + speed + " " + direction;
                        database.updateLocoSpeed(address.intValue(), direction, speed);
                    } else {
                        return "-1";
                    }
                }
                return reply;
            } else {
                // A non-numeric register field only prints a line and falls through to return the
                // message unchanged.
                System.out.println("registro null");
            }
        }
        return message;
    }
}
