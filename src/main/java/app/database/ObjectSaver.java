/*
 * Counts and writes the layout's objects (locomotives, accessories, sensors, outputs, action and
 * start entries) through a DccDatabase helper built fresh with version 6 on every call and kept in
 * the shared dccDb field. The counting methods load a whole list from the helper and count
 * matching items in memory. The saving methods open the writable database first, check the input
 * strings in a fixed order and return a localized error for the first failure. Otherwise they fill
 * ContentValues and either update the row found by its key or insert a new one. Each method closes
 * the database itself and returns a localized result message.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pritavex.dcc_cab.R;

import java.util.ArrayList;

import app.model.ActionEntry;
import app.model.GroupItem;
import app.model.LocomotiveItem;

// Clase que guarda las diferentes entradas en la base de datos: Locomotoras, Accesorios, Sensores y Salidas.
public class ObjectSaver {
    /**
     * Replaced by a new helper on each public call, so it only holds the helper from the most
     * recent call; no method reads an earlier value.
     */
    DccDatabase dccDb;

    /**
     * Writes info logs under a fixed tag; saveAccessory uses it to report the update count and the
     * saved values.
     */
    private void LogMensaje(String mensaje) {
        Log.i("Class Guarda Obj", mensaje);
    }

    // Cuenta las locomotoras por código.
    public long countLocosByRegister(Context contexto, int register) {
        final long cantidadDatos;
        long contador = 0;

        // A new helper is built on every call, so counting never depends on state left by an
        // earlier call.
        dccDb = new DccDatabase(contexto, DccDatabase.databaseName, null, 6);

        ArrayList<LocomotiveItem> locoList;
        locoList = dccDb.getLocoList(false);

        // Linear scan over every locomotive; an empty list gives 0. For example, registers 3, 5, 3
        // with register 3 give 2.
        for (int i = 0; i < locoList.size(); i++ ) {
            int cod = locoList.get(i).getRegister();
            if (cod == register) {
                contador = contador + 1;
            }
        }
        cantidadDatos = contador;
        return cantidadDatos;
    }

    // Cuenta las entradas por tipo y valor.
    public long countActionsByObject(Context contexto, int tipo, int valor) {
        final long cantidadDatos;
        long contador = 0;

        dccDb = new DccDatabase(contexto, DccDatabase.databaseName, null, 6);

        ArrayList<ActionEntry> listaDatos;
        listaDatos = dccDb.getActionList();

        for (int i = 0; i < listaDatos.size(); i++ ) {
            // An entry has one group, so it can match at most one of the two tests and is never
            // counted twice, even when tipo is 0.
            if (listaDatos.get(i).getGroup() == tipo && listaDatos.get(i).getObjectId() == valor)
                contador = contador + 1;
            // Each entry is tested separately against both rules, so asking for type 0 (loco)
            // counts matches of type 0 and of type 1 (its functions) together. For example, with
            // valor 7, one entry (0,7) and one (1,7) give 2.
            if (tipo == 0) {   // El tipo 0 cuenta también las funciones (tipo 1) de ese registro
                if (listaDatos.get(i).getGroup() == 1 && listaDatos.get(i).getObjectId() == valor)
                    contador = contador + 1;
            }
        }
        cantidadDatos = contador;
        return cantidadDatos;
    }

    /**
     * Counts action entries whose sensor id equals sensorId; an empty list gives 0.
     */
    public long countActionsBySensor(Context contexto, int sensorId) {
        final long cantidadDatos;
        long contador = 0;

        dccDb = new DccDatabase(contexto, DccDatabase.databaseName, null, 6);

        ArrayList<ActionEntry> listaDatos;
        listaDatos = dccDb.getActionList();

        // Without braces only the if belongs to the loop; each entry adds at most 1.
        for (int i = 0; i < listaDatos.size(); i++ )
            if (listaDatos.get(i).getSensorId() == sensorId)
                contador = contador + 1;
        cantidadDatos = contador;
        return cantidadDatos;
    }

    /**
     * The code parameter is compared with the item's group. The ref is boxed and compared with
     * equals against the item's target id.
     */
    public long countStartsByObject(Context contexto, int code, int ref) {
        final long cantidadDatos;
        long contador = 0;

        dccDb = new DccDatabase(contexto, DccDatabase.databaseName, null, 6);

        ArrayList<GroupItem> listaDatos;
        listaDatos = dccDb.getStartList();

        for (int i = 0; i < listaDatos.size(); i++ ) {
            // Both the group and the target must match. For example, code 2 and ref 5 count an
            // item with group 2 and target 5, but not one with group 2 and target 6.
            int lTipo = listaDatos.get(i).getGroup();
            // equals on a null getTargetId() would throw a NullPointerException, so every start
            // item is expected to have a target id.
            if (lTipo == code && listaDatos.get(i).getTargetId().equals(ref))
                contador += 1;
        }
        cantidadDatos = contador;
        return cantidadDatos;
    }

    /**
     * Checks the fields in a fixed order and returns the first error found: id empty or "0", name
     * empty, address empty, output "--", then address 512 or higher (or too long to be a number).
     * The writable database is opened before these checks and closed when one of them returns
     * early.
     */
    public String saveAccessory(Context contexto, String id, String nombre, String direccion, String direc_salida, int encendido, boolean inversion, int rotacion, int tipo, boolean nuevo) {
        String texto;
        dccDb = new DccDatabase(contexto, DccDatabase.databaseName, null, 6);
        SQLiteDatabase db = dccDb.getWritableDatabase();

        // The id is tested before any other field, so an empty id is reported even when the name
        // is empty too.
        if (id.equals("") || id.equals("0")) {
            db.close();
            return contexto.getString(R.string.coerrorid);
        } else {
            if (nombre.equals("")) {
                db.close();
                return contexto.getString(R.string.coerrornombre);
            } else {
                if (direccion.equals("")) {
                    db.close();
                    return contexto.getString(R.string.coerrordireccion);
                } else {
                    if (direc_salida.equals("--")) {
                        db.close();
                        return contexto.getString(R.string.coerrorsubdireccion);
                    } else {
                        // Text that is not a number (the address box takes digits only, so one too
                        // long for an int) is refused as too high. Negative numbers pass the
                        // upper-bound check.
                        int direc;
                        try {
                            direc = Integer.parseInt(direccion);
                        } catch (NumberFormatException e) {
                            db.close();
                            return contexto.getString(R.string.coerrordireccion1);
                        }
                        // The bound is inclusive on the refused side: 511 passes and 512 is
                        // refused.
                        if (direc >= 512) {
                            db.close();
                            return contexto.getString(R.string.coerrordireccion1);
                        } else {
                            // Only the update branch uses args, matching the row whose accId
                            // equals the given id.
                            String[] args = new String[]{id};

                            ContentValues valores = new ContentValues();
                            valores.put("accId", id);
                            valores.put("accNombre", nombre);
                            valores.put("accDireccion", direccion);
                            valores.put("accSubdireccion", direc_salida);
                            valores.put("accEstado", encendido);
                            valores.put("accTipo", tipo);
                            valores.put("accExtra", rotacion);
                            valores.put("accEstadoInv", inversion);

                            LogMensaje("Nombre: " + rotacion + "\nEstado: " + encendido + "\nTipo: " + tipo + "\nRotacion: " + rotacion + "\nInversion: " + inversion);
                            // Used only to build the success message after an update.
                            String accdir = id;

                            if (!nuevo) {
                                // The update count is only logged, so the message says updated
                                // even when no row matched and cantidad is 0.
                                int cantidad = db.update("accListado", valores, "accId=?", args);
                                LogMensaje("Resultaoo actualizar " + cantidad);
                                texto = contexto.getString(R.string.accesorio) + " " + accdir + " " + contexto.getString(R.string.tabDB_actualizado);
                            } else {
                                // On success, insert returns the new row id, and that row id, not
                                // the accessory id, is appended to the message; -1 means the
                                // insert failed.
                                long resultado = db.insert("accListado", "accId", valores);
                                if (resultado == -1) {
                                    texto = contexto.getString(R.string.tabDB_error_accesorio);
                                } else
                                    texto = contexto.getString(R.string.tabDB_acc_creado) + " " + resultado;
                            }
                            // Reached after either branch, so the database is closed on every path
                            // that gets this far.
                            db.close();
                        }
                    }
                }
            }
        }
        return texto;
    }

    /**
     * Only an empty name is refused; pin, range, flag and sensor state are stored as given, and
     * the name acts as the key for updates.
     */
    public String saveOutput(Context contexto, String nombre, int pin, int rango, String flag, int estadoSens,boolean nuevo) {
        String texto;
        dccDb = new DccDatabase(contexto, DccDatabase.databaseName, null, 6);
        SQLiteDatabase db = dccDb.getWritableDatabase();

        if (nombre.equals("")) {
            db.close();
            return contexto.getString(R.string.coerrornombre);
        } else {
            // The row to update is found by the name being saved, so an update with a name that no
            // row has changes nothing.
            String[] args = new String[]{nombre};

            ContentValues valores = new ContentValues();
            valores.put("outNombre", nombre);
            valores.put("outPin", pin);
            valores.put("outRango", rango);
            valores.put("outFlag", flag);
            valores.put("outsensEstado", estadoSens);

            if (!nuevo) {
                // The number of updated rows is not checked, so the updated message is returned
                // even when no row matched.
                db.update("outListado", valores, "outNombre=?", args);
                texto = contexto.getString(R.string.tabDB_Salidas) + " " + nombre + " " + contexto.getString(R.string.tabDB_actualizada);
            } else {
                // A null column hack is passed, and -1 from insert selects the error message.
                long resultado = db.insert("outListado", null, valores);
                if (resultado == -1) {
                    texto = contexto.getString(R.string.tabDB_error_salida);
                } else
                    texto = contexto.getString(R.string.tabDB_salida_creada) + " " + nombre;
            }
            db.close();
        }
        return texto;
    }

    /**
     * Only an empty name is refused. The name is the update key, as in saveOutput.
     */
    public String saveSensor(Context contexto, String nombre, int rango, int pin, int extra, boolean nuevo) {
        String texto;
        dccDb = new DccDatabase(contexto, DccDatabase.databaseName, null, 6);
        SQLiteDatabase db = dccDb.getWritableDatabase();

        if (nombre.equals("")) {
            db.close();
            return contexto.getString(R.string.coerrornombre);
        } else {
            // The state column gets 0 on both insert and update, so saving a sensor always resets
            // its stored state.
            int valorSensor = 0;

            String[] args = new String[]{nombre};

            ContentValues valores = new ContentValues();
            valores.put("sensNombre", nombre);
            valores.put("sensRango", rango);
            valores.put("sensPin", pin);
            valores.put("sensEstado", valorSensor);
            valores.put("sensExtra", extra);

            if (!nuevo) {
                // As with outputs, the update count is ignored and the updated message is returned
                // even when no row matched.
                db.update("sensListado", valores, "sensNombre=?", args);
                texto = contexto.getString(R.string.tabDB_Sensores) + " " + nombre + " " + contexto.getString(R.string.tabDB_actualizado);
            } else {
                long resultado = db.insert("sensListado", null, valores);
                if (resultado == -1) {
                    texto = contexto.getString(R.string.tabDB_error_sensor);
                } else
                    texto = contexto.getString(R.string.tabDB_sens_creado) + " " + nombre;
            }
            db.close();
        }
        return texto;
    }

    /**
     * Checks run in order: empty name, empty or "0" address, non-numeric address, then an address
     * of 10000 or more. The photo bytes are stored as given in locFoto.
     */
    public String saveLocomotive(Context contexto, String nombre, String direc_loco, String velocidad, int marcha, boolean nuevo, byte[] foto) {
        String texto;
        dccDb = new DccDatabase(contexto, DccDatabase.databaseName, null, 6);
        SQLiteDatabase db = dccDb.getWritableDatabase();

        if (nombre.equals("")) {
            db.close();
            return contexto.getString(R.string.coerrornombre);
        } else {
            if (direc_loco.equals("") || direc_loco.equals("0")) {
                db.close();
                return contexto.getString(R.string.coerrordireccion);
            } else {
                // The address box takes digits only, so text that is not a number is one too long
                // for an int and is refused as too high.
                int direc;
                try {
                    direc = Integer.parseInt(direc_loco);
                } catch (NumberFormatException e) {
                    db.close();
                    return contexto.getString(R.string.coerrordireccion0);
                }
                // 9999 passes and 10000 is refused with the same message as a non-numeric address.
                if (direc >= 10000) {
                    db.close();
                    return contexto.getString(R.string.coerrordireccion0);
                } else {
                    // Only a new locomotive gets the default function-info string, the function
                    // groups F0–F28 cleared and speed 0; an update keeps them.
                    String extra1 = "fn0fi1;fn1fi2;fn2fi3;fn3fi0;";
                    // The update finds its row by the name being saved, so the name itself acts as
                    // the key.
                    String[] args = new String[]{nombre};

                    ContentValues valores = new ContentValues();
                    valores.put("locNombre", nombre);
                    valores.put("locDireccion", direc_loco);
                    valores.put("locVelocidad", velocidad);
                    valores.put("locMarcha", marcha);
                    valores.put("locFoto", foto);

                    // These defaults go only into an insert. They must be put before the branch
                    // below, which uses the same ContentValues.
                    if (nuevo) {
                        valores.put("locoExtra", "-1");
                        valores.put("locoInfo", extra1);
                        valores.put("locof0f4", 0);
                        valores.put("locof5f8", 0);
                        valores.put("locof9f12", 0);
                        valores.put("locof13f20", 0);
                        valores.put("locof21f28", 0);
                        valores.put("locVelocidadReal", 0);
                    }

                    if (!nuevo) {
                        // The update result is not checked; the message reports the locomotive as
                        // updated either way.
                        db.update("locListado", valores, "locNombre=?", args);
                        texto = contexto.getString(R.string.locomotora) + " " + nombre + "\n" + contexto.getString(R.string.tabDB_actualizada);
                    } else {
                        // -1 from insert selects the error message; otherwise the name is appended
                        // to the created message.
                        long resultado = db.insert("locListado", null, valores);
                        if (resultado == -1) {
                            texto = contexto.getString(R.string.tabDB_error_loco);
                        } else
                            texto = contexto.getString(R.string.tabDB_loco_creada) + " " + nombre;
                    }
                    // Closes the database on both the insert and the update path; the earlier
                    // returns closed it themselves.
                    db.close();
                }
            }
        }
        return texto;
    }
}
