/*
 * Stores the app's values in three private SharedPreferences files, each opened by name on every
 * call: "datos", "estado" and "ajustes". Each getter reads one key with a fixed default, so a
 * first run or a clear gives values such as port 2560, 10 locomotives and "DCCcab.db". Setters
 * write with apply(), so a later read sees the new value at once while the disk write finishes in
 * the background. The instance holds no state, so callers create a new one wherever they need it.
 * resetValores clears the pending-operation code and type together, and only when the code
 * matches.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Valores guardados de la app, en tres grupos que se borran por separado: datos (base de datos y
 * selecciones), estado (valores de ejecución) y ajustes (pantalla de configuración).
 */
public class AppPreferences {
    /**
     * These names are the file names on disk. If one were renamed, values saved under the old name
     * would no longer be read.
     */
    private static final String DATOS = "datos";
    private static final String ESTADO = "estado";
    private static final String AJUSTES = "ajustes";

    private SharedPreferences datos(Context context) {
        // Opened with MODE_PRIVATE on each call, so every method needs a Context and nothing is
        // cached here.
        return context.getSharedPreferences(DATOS, Context.MODE_PRIVATE);
    }

    private SharedPreferences estado(Context context) {
        return context.getSharedPreferences(ESTADO, Context.MODE_PRIVATE);
    }

    private SharedPreferences ajustes(Context context) {
        return context.getSharedPreferences(AJUSTES, Context.MODE_PRIVATE);
    }

    public void clearDatos(Context context) {
        // Removes every key in the file, so later reads fall back to their defaults; each clear
        // method touches only its own file.
        datos(context).edit().clear().apply();
    }

    public void clearEstado(Context context) {
        estado(context).edit().clear().apply();
    }

    public void clearAjustes(Context context) {
        ajustes(context).edit().clear().apply();
    }

    // Olvida la operación pendiente del código dado (101 desvíos, 102 sensores, 103 salidas)
    public void resetValores(Context context, int codigo) {
        // For example, with 102 pending, resetValores(ctx, 101) changes nothing, while
        // resetValores(ctx, 102) sets both priority and operation type back to -1. The accessory
        // and output positions are left as they are.
        if (getCurrentPriority(context) == codigo) {
            setPriority(context, -1);
            setOperationType(context, -1);
        }
    }

    // ─── Estado ───────────────────────────────────────────────────────────────
    public boolean isConnected(Context context) {
        // Defaults to false, so after clearEstado or on a fresh install the app reads as
        // disconnected and with power off.
        return estado(context).getBoolean("connected", false);
    }

    public void setConnected(Context context, boolean value) {
        estado(context).edit().putBoolean("connected", value).apply();
    }

    // Carril encendido
    public boolean isPowerOn(Context context) {
        return estado(context).getBoolean("powerOn", false);
    }

    public void setPowerOn(Context context, boolean value) {
        estado(context).edit().putBoolean("powerOn", value).apply();
    }

    // Código de la operación pendiente: 101 desvío, 102 sensor, 103 salida, 105 estado, 110 CV; -1 ninguna
    public int getCurrentPriority(Context context) {
        return estado(context).getInt("priority", -1);
    }

    public void setPriority(Context context, int value) {
        estado(context).edit().putInt("priority", value).apply();
    }

    public int getOperationType(Context context) {
        // Like priority, -1 means no operation; resetValores resets both values together.
        return estado(context).getInt("operationType", -1);
    }

    public void setOperationType(Context context, int value) {
        estado(context).edit().putInt("operationType", value).apply();
    }

    // Fila del accesorio que espera confirmación
    public int getAccessoryPosition(Context context) {
        // -1 means no accessory row is waiting.
        return estado(context).getInt("accessoryPosition", -1);
    }

    public void setAccessoryPosition(Context context, int value) {
        estado(context).edit().putInt("accessoryPosition", value).apply();
    }

    // Fila de la salida que espera confirmación
    public int getOutputPosition(Context context) {
        return estado(context).getInt("outputPosition", -1);
    }

    public void setOutputPosition(Context context, int value) {
        estado(context).edit().putInt("outputPosition", value).apply();
    }

    public void setBusy(Context context, boolean value) {
        estado(context).edit().putBoolean("busy", value).apply();
    }

    public void setWifiActive(Context context, boolean value) {
        estado(context).edit().putBoolean("wifiActive", value).apply();
    }

    public void setSessionActive(Context context, boolean value) {
        estado(context).edit().putBoolean("sessionActive", value).apply();
    }

    // ─── Ajustes ──────────────────────────────────────────────────────────────
    public boolean isWifiMode(Context context) {
        // Defaults to false, so a cleared settings file starts without Wi-Fi mode.
        return ajustes(context).getBoolean("wifiMode", false);
    }

    public void setWifiMode(Context context, boolean value) {
        ajustes(context).edit().putBoolean("wifiMode", value).apply();
    }

    public boolean isWebSocketMode(Context context) {
        return ajustes(context).getBoolean("webSocketMode", false);
    }

    public void setWebSocketMode(Context context, boolean value) {
        ajustes(context).edit().putBoolean("webSocketMode", value).apply();
    }

    public String getWifiHost(Context context) {
        return ajustes(context).getString("wifiHost", "");
    }

    public void setWifiHost(Context context, String value) {
        ajustes(context).edit().putString("wifiHost", value).apply();
    }

    public int getWifiPort(Context context) {
        // 2560 is returned until a port is saved, and again after clearAjustes.
        return ajustes(context).getInt("wifiPort", 2560);
    }

    public void setWifiPort(Context context, int value) {
        ajustes(context).edit().putInt("wifiPort", value).apply();
    }

    public boolean isAutoReconnect(Context context) {
        return ajustes(context).getBoolean("autoReconnect", false);
    }

    // 0 automático, 1 DCC++ original, 2 DCC-EX, 3 S88, 4 Locoduino
    public int getTipoCentral(Context context) {
        // The default 0 selects automatic detection.
        return ajustes(context).getInt("tipoCentral", 0);
    }

    public void setTipoCentral(Context context, int value) {
        ajustes(context).edit().putInt("tipoCentral", value).apply();
    }

    public boolean getPantalla(Context context) {
        return ajustes(context).getBoolean("pantalla", false);
    }

    public void setPantalla(Context context, boolean value) {
        ajustes(context).edit().putBoolean("pantalla", value).apply();
    }

    public boolean isInicioEnabled(Context context) {
        return ajustes(context).getBoolean("inicio", false);
    }

    public void setInicioEnabled(Context context, boolean value) {
        ajustes(context).edit().putBoolean("inicio", value).apply();
    }

    public boolean getEnviaConsumo(Context context) {
        return ajustes(context).getBoolean("enviaConsumo", false);
    }

    public void setEnviaConsumo(Context context, boolean value) {
        ajustes(context).edit().putBoolean("enviaConsumo", value).apply();
    }

    public boolean getApagaAlCerrar(Context context) {
        return ajustes(context).getBoolean("apagaAlCerrar", false);
    }

    public void setApagaAlCerrar(Context context, boolean value) {
        ajustes(context).edit().putBoolean("apagaAlCerrar", value).apply();
    }

    public boolean getMemoriaDesvios(Context context) {
        return ajustes(context).getBoolean("memoriaDesvios", false);
    }

    public void setMemoriaDesvios(Context context, boolean value) {
        ajustes(context).edit().putBoolean("memoriaDesvios", value).apply();
    }

    public boolean getRegistros(Context context) {
        return ajustes(context).getBoolean("registros", false);
    }

    public void setRegistros(Context context, boolean value) {
        ajustes(context).edit().putBoolean("registros", value).apply();
    }

    public boolean getMonitor(Context context) {
        // Defaults to true, unlike most flags in this group.
        return ajustes(context).getBoolean("monitor", true);
    }

    public void setMonitor(Context context, boolean value) {
        ajustes(context).edit().putBoolean("monitor", value).apply();
    }

    // Flag de velocidad: sin él no sale ningún comando de velocidad ni de funciones
    public boolean isSendEnabled(Context context) {
        // The key is "flagVelocidad" and the default is true, so commands go out until the flag is
        // turned off.
        return ajustes(context).getBoolean("flagVelocidad", true);
    }

    public void setSendEnabled(Context context, boolean value) {
        ajustes(context).edit().putBoolean("flagVelocidad", value).apply();
    }

    public boolean getRecorte(Context context) {
        return ajustes(context).getBoolean("recorte", false);
    }

    public void setRecorte(Context context, boolean value) {
        ajustes(context).edit().putBoolean("recorte", value).apply();
    }

    public boolean getMensajeSensores(Context context) {
        return ajustes(context).getBoolean("mensajeSensores", false);
    }

    public void setMensajeSensores(Context context, boolean value) {
        ajustes(context).edit().putBoolean("mensajeSensores", value).apply();
    }

    public String getPasos(Context context) {
        // Stored as text with "128" as the default, so callers must parse it before using it as a
        // number.
        return ajustes(context).getString("pasos", "128");
    }

    public void setPasos(Context context, String value) {
        ajustes(context).edit().putString("pasos", value).apply();
    }

    public boolean isSecondaryEnabled(Context context) {
        return ajustes(context).getBoolean("secondary", false);
    }

    public void setSecondaryEnabled(Context context, boolean value) {
        ajustes(context).edit().putBoolean("secondary", value).apply();
    }

    // Número de posiciones de locomotora
    public int getNumLocos(Context context) {
        // Defaults to 10 positions.
        return ajustes(context).getInt("numLocos", 10);
    }

    public void setNumLocos(Context context, int value) {
        ajustes(context).edit().putInt("numLocos", value).apply();
    }

    public String getNombreArchivoDb(Context context) {
        // Read by getDatabasePath, so changing this name changes which database file the app
        // points to.
        return ajustes(context).getString("nombreArchivoDb", "DCCcab.db");
    }

    public void setNombreArchivoDb(Context context, String value) {
        ajustes(context).edit().putString("nombreArchivoDb", value).apply();
    }

    // Repeticiones de la fila F0-F4
    public int getRowRepeatCount(Context context) {
        // Defaults to 1, so the F0-F4 row is sent once unless set otherwise.
        return ajustes(context).getInt("rowRepeatCount", 1);
    }

    // ─── Datos ────────────────────────────────────────────────────────────────
    public String getDatabasePath(Context context) {
        // Context.getDatabasePath places the name in the app's databases directory; with the
        // default name the path ends in "databases/DCCcab.db".
        return context.getDatabasePath(getNombreArchivoDb(context)).getAbsolutePath();
    }

    // Contador de creaciones de la base de datos
    public int getDbVersion(Context context) {
        // Kept in "datos", so clearDatos puts it back to 0.
        return datos(context).getInt("dbVersion", 0);
    }

    public void setDbVersion(Context context, int value) {
        datos(context).edit().putInt("dbVersion", value).apply();
    }

    public boolean isDatabaseSeeded(Context context) {
        return datos(context).getBoolean("databaseSeeded", false);
    }

    // Locomotora seleccionada (registro)
    public int getSelectedIndex(Context context) {
        // Defaults to 0, the first register.
        return datos(context).getInt("selectedIndex", 0);
    }

    public void setSelectedIndex(Context context, int value) {
        datos(context).edit().putInt("selectedIndex", value).apply();
    }

    // Decoder elegido en programación
    public int loadSelectedDcc(Context context) {
        // -1 means no decoder has been chosen.
        return datos(context).getInt("selectedDcc", -1);
    }

    public void saveSelectedDcc(Context context, int value) {
        datos(context).edit().putInt("selectedDcc", value).apply();
    }

    // Grupo del editor de base de datos: 100 locomotoras, 101 accesorios, 102 sensores, 103 salidas
    public int getGroup(Context context) {
        // Defaults to 100, the locomotive group.
        return datos(context).getInt("group", 100);
    }

    public void setGroup(Context context, int value) {
        datos(context).edit().putInt("group", value).apply();
    }

    public int getListPosition(Context context) {
        // -1 means no row is selected.
        return datos(context).getInt("listPosition", -1);
    }

    public void setListPosition(Context context, int value) {
        datos(context).edit().putInt("listPosition", value).apply();
    }

    // Lista y filtro de la pestaña de accesorios
    public int getListType(Context context) {
        return datos(context).getInt("listType", 0);
    }

    public void setListType(Context context, int value) {
        datos(context).edit().putInt("listType", value).apply();
    }

    public int getAccessoryType(Context context) {
        return datos(context).getInt("accessoryType", 0);
    }

    public void setAccessoryType(Context context, int value) {
        datos(context).edit().putInt("accessoryType", value).apply();
    }

    public int getSlotIndex(Context context) {
        return datos(context).getInt("slotIndex", 0);
    }

    public void setSlotIndex(Context context, int value) {
        datos(context).edit().putInt("slotIndex", value).apply();
    }

    public int getRegisteredValue(Context context) {
        // Defaults to -1 when no value has been stored.
        return datos(context).getInt("registeredValue", -1);
    }
}
