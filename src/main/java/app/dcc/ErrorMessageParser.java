package app.dcc;

import android.content.Context;

import app.backup.AppPreferences;
import app.database.DccDatabase;
import app.model.LocomotiveItem;
import app.programming.ThrottleFragment;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

public class ErrorMessageParser {
    private void showCentralOriginalError(Context context) {
        new DatabaseLocator().showToast(context, context.getString(R.string.error_central_original));
        new Actividad_Principal().writeLogFile(context, (context.getString(R.string.error_central_original) + "\n") + context.getString(R.string.error_central), 1);
    }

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
        DccDatabase c_DBa = new DccDatabase(context, DccDatabase.databaseName, null, 6);
        if (message.indexOf(">") > 0) {
            int initIndex = message.indexOf("<");
            int finalIndex = message.indexOf(">");
            String sub = "-1";
            Integer oDireccion;
            Integer oVelocidad;
            Integer Idir;
            String[] parts = message.substring(initIndex + 1, finalIndex).split(" ");
            // The position of the register field depends on the connection mode
            int connectionMode = new AppPreferences().getTipoCentral(context);
            if (parts.length < (connectionMode == 1 ? 3 : 4)) {
                return message;
            }
            String result = sub;
            // Field layout by mode: 1 is register, speed, direction; 2 has the register second; 3
            // and 4 are register, address, direction, speed. Any other mode keeps "-1", which
            // parses, and ends at the plain return below.
            if (connectionMode == 1) {
                result = parts[0];
            } else if (connectionMode == 2) {
                result = parts[1];
            } else if (connectionMode == 3 || connectionMode == 4) {
                result = parts[0];
            }
            Integer registro = DatabaseLocator.parseIntOrNull(result);
            if (registro != null) {
                if (connectionMode != 1) {
                    if (connectionMode != 2) {
                        if (connectionMode != 3 && connectionMode != 4) {
                            return message;
                        }
                        // Example, mode 3 with "<1 3 1 50>": address 3, direction 1, speed 50,
                        // returning "1 3 1 50".
                        Idir = DatabaseLocator.parseIntOrNull(parts[1]);
                        oDireccion = DatabaseLocator.parseIntOrNull(parts[2]);
                        oVelocidad = DatabaseLocator.parseIntOrNull(parts[3]);
                        // A missing speed shows the library error; a missing address or direction
                        // returns silently.
                        if (oVelocidad == null) {
                            showCentralLibraryError(context);
                            return message;
                        }
                        if (Idir == null || oDireccion == null) {
                            return message;
                        }
                        sub = registro + " " + Idir + " " + oDireccion + " " + oVelocidad;
                        c_DBa.updateLocoSpeed(Idir, oDireccion, oVelocidad);
                    } else {
                        // Registers are 1-based, so the stored record is looked up at register
                        // minus one; "-1" in its first field means no record.
                        String[] Rdir = c_DBa.getLocoRecord(registro.intValue() - 1);
                        if (Rdir[0].equals("-1")) {
                            return "-1";
                        }
                        Idir = DatabaseLocator.parseIntOrNull(Rdir[2]);
                        oDireccion = DatabaseLocator.parseIntOrNull(parts[2]);
                        oVelocidad = DatabaseLocator.parseIntOrNull(parts[3]);
                        if (oVelocidad == null) {
                            showCentralLibraryError(context);
                            return message;
                        } else if (oDireccion != null) {
                            sub = registro + " " + Idir + " " + oDireccion + " " + oVelocidad;
                            c_DBa.updateLocoSpeed(Idir, oDireccion, oVelocidad);
                        } else {
                            return message;
                        }
                    }
                } else {
                    oVelocidad = DatabaseLocator.parseIntOrNull(parts[1]);
                    oDireccion = DatabaseLocator.parseIntOrNull(parts[2]);
                    System.out.println("oVelocidad: " + oVelocidad + "\noDireccion: " + oDireccion);
                    // The register is read back by the throttle's rule: with one register for all,
                    // register 1 is the selected card's locomotive; with one register per slot,
                    // register n is card n - 1. Otherwise the locomotive stored in slot n - 1; a
                    // result of -1 means there is none.
                    LocomotiveItem card = ThrottleFragment.getCardLoco(new AppPreferences().getRegistros(context)
                            ? registro - 1 : registro == 1 ? new AppPreferences().getSelectedIndex(context) : -1);
                    Idir = card != null ? card.getAddress() : Integer.valueOf(c_DBa.getAddressByExtra(registro.intValue() - 1));
                    if (Idir.intValue() != -1) {
                        if (oDireccion == null || oVelocidad == null) {
                            new Actividad_Principal().writeLogFile(context, "Error, Rdir es nulo", 1);
                            return message;
                        }
                        // Direction values of 2 or more trigger the original-central error.
                        if (oDireccion.intValue() >= 2) {
                            showCentralOriginalError(context);
                            return message;
                        }
                        // This mode returns three fields: register, speed, direction.
                        sub = registro + " " + oVelocidad + " " + oDireccion;
                        c_DBa.updateLocoSpeed(Idir.intValue(), oDireccion, oVelocidad);
                    } else {
                        return "-1";
                    }
                }
                return sub;
            } else {
                System.out.println("registro null");
            }
        }
        return message;
    }
}
