/*
 * Helpers for text exchanged with a DCC command station. Some decode replies: an error group and
 * code become a localized message, a status becomes the stored track-power flag, and the first
 * reply line yields a CV value. One renders a row of a string table, and one builds the command
 * for an accessory. The only shared state is the two fields, which buildAccessoryCommand recreates
 * on every call; getErrorMessage and logResponse are static and need no instance. Unmatched
 * groups, codes, table types or accessory types give empty, "null" or fallback text instead of an
 * error.
 */
package app.bluetooth;

import android.content.Context;
import android.util.Log;

import app.backup.AppPreferences;
import app.dcc.DatabaseLocator;
import app.format.TextFormatter;
import app.labels.DccTextHelper;
import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

public class DccBluetoothActivity extends Actividad_Principal {

	  /**
	   * Replaced by a new instance at the start of each buildAccessoryCommand call, so it keeps
	   * nothing between calls; textFormatter is handled the same way.
	   */
	  AppPreferences preferences;
	  TextFormatter textFormatter;

//----------------------------------------------------------------
//                    texto del error recibido segun grupo y codigo
//-----------------------------------------------------------------
public static String getErrorMessage(Context context, int group, int code) {
    // Stays empty for group 105 and for any code other than 0 to 3 in groups 101, 102 and 103. For
    // example, group 102 with code 7 returns "", while an unlisted group such as 104 returns the
    // undefined-error text.
    String errorMessage = "";
    logResponse("Gestion errores Grupo: " + group);
    switch (group) {
        case 101:
            switch (code) {
                case 0:
                    errorMessage = context.getString(R.string.gestionerroresD00);
                    break;
                case 1:
                    errorMessage = context.getString(R.string.gestionerroresD01);
                    break;
                case 2:
                    errorMessage = context.getString(R.string.gestionerroresD02);
                    break;
                case 3:
                    errorMessage = context.getString(R.string.gestionerroresD03);
                    break;
                default : break;
            }
            break;
        case 102:
            switch (code) {
                case 0:
                    errorMessage = context.getString(R.string.gestionerroresSe00);
                    break;
                case 1:
                    errorMessage = context.getString(R.string.gestionerroresSe01);
                    break;
                case 2:
                    errorMessage = context.getString(R.string.gestionerroresSe02);
                    break;
                case 3:
                    errorMessage = context.getString(R.string.gestionerroresSe03);
                    break;
                default : break;
            }
            break;
        case 103:
            switch (code) {
                case 0:
                    errorMessage = context.getString(R.string.gestionerroresSa00);
                    break;
                case 1:
                    errorMessage = context.getString(R.string.gestionerroresSa01);
                    break;
                case 2:
                    errorMessage = context.getString(R.string.gestionerroresSa02);
                    break;
                case 3:
                    errorMessage = context.getString(R.string.gestionerroresSa03);
                    break;
                default : break;
            }
            break;
        case 105: // sin mensaje para este grupo
            break;
        // Group 110 ignores the code and always gives the same message.
        case 110:
            errorMessage = context.getString(R.string.gestionerroresprog00);
            break;
        default:
            errorMessage = context.getString(R.string.gestionerroresnodefinido);
            break;
    }
    Log.i("Class BT", errorMessage);

		return errorMessage;
	}

/**
 * Parses the status from the response and updates the stored track-power flag. Any status outside
 * 0 to 3 leaves the flag unchanged but is still returned.
 */
public int checkResponseStatus(Context context, String response) {
	int status = DatabaseLocator.parseStatus(response);
	// solo el estado 1 marca la via encendida; 0, 2 y 3 la apagan
	switch (status) {

		case 0:
		case 2:
		case 3:
			// A fresh AppPreferences is made here rather than using the preferences field, which
			// is still null until buildAccessoryCommand has run.
			new AppPreferences().setPowerOn(context, false);
			break;
		case 1:
			new AppPreferences().setPowerOn(context, true);
			break;
	}
	return status;
}

public String parseCvResponse(Context context, String response) {
	// Only the first line of a multi-line reply is used. Its second space-separated token, with
	// every '>' removed, becomes the value: a first line "r 42>" yields "42". The first line must
	// contain a space, or parts[1] throws ArrayIndexOutOfBoundsException.
	String[] lines = response.split("\n");
	String value = lines[0];
	String[] parts = value.split(" ");
	value = parts[1].replaceAll("[>]", "");
	// Values -1 and -2 are shown as the localized CV read-error text; any other token, numeric or
	// not, is returned as it is.
	if(value.equals("-1") || value.equals("-2"))  {
		value = context.getString(R.string.error_lectura_CV);
	}
	logResponse(response+"arraydata1:"+value);
	return value;
}
public static void logResponse(String message) {
	Log.i("Class Respuestas_BT",  message);

}
public String formatDbRecord(Context context,String[][] records, int index,int tableType) {
	// Returned as the literal text "null" when tableType is not 1, 2 or 3. Each case reads only
	// the row at index, so index must lie within records and the row must have the columns that
	// case uses.
	String record = "null";
	if(tableType==1)//tabdp
	 record = context.getString(R.string.tabDB_id)+ " " +
			 records[index][0] +
			 " " +
			 context.getString(R.string.dirdospuntos)+ " " +
			 records[index][1] +
			 " " +
			 context.getString(R.string.sdirdospuntos)+ " " +
			 records[index][2] +
			 " " +
			 context.getString(R.string.estadodp)+ " " +
			 records[index][3] + "\n";
// The pin table starts at column 1, leaving column 0 of the row unused; column 2 is shown as the
// flag.
if(tableType==2)//tabpin
	record = context.getString(R.string.tabDB_Pin)+ " " +
			 records[index][1] +
			 " " +
			 context.getString(R.string.tabDB_flag)+ " " +
			 records[index][2] +
			 " " +
			 context.getString(R.string.estadodp)+ " " +
			 records[index][3] + "\n";
	if(tableType==3)//tabsensores
		record = context.getString(R.string.tabDB_Sensores)+ " " +
				 records[index][0] +
				 " " +
				 context.getString(R.string.tabDB_Pin)+ " " +
				 records[index][1] +
				 " " +
				 context.getString(R.string.resistencia)+ " " +
				 records[index][2] +
				 "\n";
	return record;
}

/**
 * Returns an empty string when accessoryType is null, for accessory type 5, or for any type not
 * listed below.
 */
public String buildAccessoryCommand(Context context,int accessoryId,int address,int subAddress,String accessoryType,int state) {
	String command = "";
	textFormatter = new TextFormatter();
	preferences = new AppPreferences();

    // Read before the null check, so the setting is fetched even when no command is built.
    boolean memoria_dcc = preferences.getMemoriaDesvios(context);
    if (accessoryType != null) {
        int tipo_accesorio = new DccTextHelper().parseType(accessoryType);
        // These accessory types choose the command by the DCC memory setting: with memory the
        // accessory id is sent, without it the address and subaddress pair.
        if (tipo_accesorio == 3 || tipo_accesorio == 4 || tipo_accesorio == 1 || tipo_accesorio == 2 || tipo_accesorio == 7 || tipo_accesorio == 6) {
            if (memoria_dcc == true) {
                command = textFormatter.setTurnout(accessoryId, state);
                Log.i("Class BT", "Con memoria DCC++: " + command);
            } else {
                command = textFormatter.setAccessory(address, subAddress, state);
                Log.i("Class BT", "Sin memoria DCC++: " + command);
            }

            Log.i("Class BT", " enviando datos desvio...");

        }
        if (tipo_accesorio == 5) {
            Log.i("Class BT", "Esta opcion aun no esta disponible");
		}
		// Type 0 always sends the address and subaddress form, whatever the DCC memory setting.
		if (tipo_accesorio == 0) {
			command = textFormatter.setAccessory(address, subAddress, state);
			Log.i("Class BT", "Accesorio o funcion DCC++: " + command);
		}


	}
	return command;
}
}
