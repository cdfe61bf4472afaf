/*
 * Small helpers around the app's stored data: lenient integer parsing, a check on the stored
 * registration slot, reading an index from text, restarting the app, and locating and checking the
 * database file. The parsers return null or -1 instead of throwing, so callers branch on those
 * values. Preferences are read through a new AppPreferences object on each call, and no state is
 * kept here.
 */
package app.dcc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.backup.AppPreferences;
import app.database.DccDatabase;

import com.pritavex.dcc_cab.Actividad_Principal;

import java.io.File;

public class DatabaseLocator {
    private static final String ERROR_PARSE = "ERRORPARSE";

    /**
     * Any text that parseInt rejects is logged and gives null instead of an exception.
     */
    public static Integer parseIntOrNull(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            Log.e(ERROR_PARSE, "String a Integer fallo");
            return null;
        }
    }

    /**
     * The power status digit of a "<pN>" reply; a non-number gives -1, outside 0 to 3.
     */
    public static int parseStatus(String status) {
        Integer value = parseIntOrNull(status);
        return value == null ? -1 : value;
    }

    /**
     * On a slot mismatch this also resets the stored slot to 0 before returning -1; on a match it
     * returns the stored registered value.
     */
    public int checkRegistrationSlot(Context context, int slot) {
        if (new AppPreferences().getSlotIndex(context) != slot) {
            new AppPreferences().setSlotIndex(context, 0);
            return -1;
        }
        return new AppPreferences().getRegisteredValue(context);
    }

    /**
     * Reads a one-based number from the first space-separated field and returns it zero-based: "5
     * abc" gives 4. A non-numeric field gives 0 and then -1, and text starting with a space has an
     * empty first field and also gives -1.
     */
    public int parseIndex(String text) {
        String buffer = "";
        int i = 0;
        String[] parts = text.split(" ");
        while (true) {
            if (i >= parts.length) {
                break;
            } else if (!parts[i].equals(" ")) {
                buffer = parts[i];
                break;
            } else {
                i++;
            }
        }
        int result = -1;
        if (!buffer.equals("")) {
            result = 0;
            try {
                result = Integer.parseInt(buffer);
            } catch (NumberFormatException e) {
                Log.e("Utilidades_Var", "el dato no es un numero");
            }
            result--;
        }
        return result;
    }

    /**
     * Starts the main activity in a new task, finishes the calling activity if there is one, then
     * ends the process, so no code after this call runs.
     */
    public void restartApp(Context context) {
        Intent intent = new Intent(context, Actividad_Principal.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Runtime.getRuntime().exit(0);
    }

    /**
     * Joins the app's external "DCCcab" files folder with the database file name stored in
     * preferences.
     */
    public String getReportFilePath(Context context) {
        return context.getExternalFilesDir("DCCcab").toString() + File.separator + new AppPreferences().getNombreArchivoDb(context);
    }

    /**
     * The path of the database file the live helper opened.
     */
    public String getDatabasePath(Context context) {
        return DccDatabase.databaseName;
    }

    /**
     * Tells the user whether the database file is on disk.
     */
    public void checkDatabase(Context context) {
        // Only reports through a toast; nothing is created or changed when the file is missing.
        File database = new File(getDatabasePath(context));
        if (database.exists()) {
            showToast(context, "Base de datos comprobada: " + database.getPath());
        } else {
            showToast(context, "No se encuentra la base de datos: " + database.getPath());
        }
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
