/*
 * Runs the main screen of a controller that exchanges short text frames such as "<p1>" with a
 * remote station over Bluetooth, a raw Wi-Fi socket or a WebSocket. The link type is chosen from
 * preferences. Outgoing commands from buttons, volume keys, timers, dialogs and tabs all pass
 * through sendCommand, which logs them and routes them to the active link. Replies from every link
 * end in processReceived on the main thread, which dispatches on the frame's second character to
 * update power state, current readings, accessories, programming values and throttle values.
 * Shared preference flags carry connection, power, busy and priority state between these paths,
 * and three timers send periodic polls and the start list.
 */
package com.pritavex.dcc_cab;

import app.programming.AccessoriesTabFragment;
import app.programming.DbEditorFragment;
import app.programming.ProgrammingFragment;
import app.programming.SelectionFragment;
import app.programming.ThrottleFragment;

import app.backup.AppPreferences;
import app.bluetooth.DccBluetoothActivity;
import app.bluetooth.SensorResponseHandler;
import app.database.DccDatabase;
import app.dialog.AboutDialogFragment;
import app.dialog.BluetoothDevicesDialog;
import app.dialog.ExportImportDialog;
import app.dialog.InfoDialogFragment;
import app.dialog.SerialMonitorDialog;
import app.dialog.WifiDialogFragment;
import app.dialogs.MenuOpcionesDialogFragment;
import app.format.CommandBuilder;
import app.format.SymbolFormatter;
import app.format.TextFormatter;
import app.savefile.BitWidthClamp;
import app.wifi.WifiClient;
import app.dcc.DatabaseConstants;
import app.dcc.DatabaseLocator;
import app.dcc.ErrorMessageParser;
import bluetooth.BluetoothService;
import app.model.GroupItem;
import app.model.LocomotiveItem;
import app.system.StoragePermissions;
import app.system.StrictModeHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Main activity of the application.
 */
public class Actividad_Principal extends AppCompatActivity {

    //region Atributos globales
    private BluetoothService btService;

    //region Wifi
    WifiClient wifiSocket = null;
    /**
     * WebSocket link, built by connectWebSocket and opened by reconnectWifi; stays null until a
     * WebSocket connection is first set up.
     */
    private WebSocketClient webSocketClient;
    /**
     * Reader thread of the raw socket link; non-null means a link is opening or open, which
     * connectWifi uses to avoid starting a second one.
     */
    WifiConnectThread wifiThread;
    /**
     * Loop flag of WifiConnectThread; disconnectWifi clears it so the reader's failure path can
     * tell a requested close from a lost link.
     */
    boolean wifiThreadRunning = false;
    /**
     * Only reset and logged in the shown code; no path here sets it to true.
     */
    boolean reconnecting = false;
    /**
     * Created by connectWifi on the calling thread and used by the reader thread to post results
     * back where views may be touched.
     */
    Handler handler;
    //endregion

    //Atributos
    private Activity activity;
    /**
     * Written by WifiConnectThread and kept by each PendingResponseRunnable it posts.
     */
    String pendingResponse = null;  //!<String para almacenar la recepcion de wifi
    /**
     * Set after a throttle command goes out; handleThrottleResponse consumes it to echo exactly
     * one "<T...>" line per command.
     */
    private boolean echoPending = false;
    /**
     * One-shot permission for the next "<e>" command, set only by the clear-memory dialog's accept
     * button.
     */
    private boolean confirmedClear = false;

    //Objetos
    private AppPreferences settings;
    /**
     * Stores locomotives, start list and accessory states; opened in onCreate after
     * DatabaseConstants.baseDir is set.
     */
    private DccDatabase database;
    /**
     * Shared builder for power, status and erase commands; other places build their own
     * SymbolFormatter instead.
     */
    private SymbolFormatter commandFactory;

    //region Timer
    private static Timer inicioTimer;
    /**
     * The timer tasks run on Timer threads, so each posts its work through a main-looper handler
     * like this one before sending or touching views.
     */
    final Handler inicioHandler = new Handler(Looper.getMainLooper());
    TimerTask inicioTask;
    /**
     * The three Timer fields are static and so shared by every instance of this activity in the
     * process, while the handlers and tasks belong to each instance.
     */
    private static Timer consumoTimer = new Timer();
    final Handler consumoHandler = new Handler(Looper.getMainLooper());
    TimerTask consumoTask;
    /**
     * Keep-alive timer for connections; started by updateConnectionState on a Wi-Fi connection and
     * stopped on any disconnect.
     */
    private static Timer wifiAliveTimer = new Timer();
    final Handler wifiAliveHandler = new Handler(Looper.getMainLooper());
    TimerTask wifiAliveTask;
    //endregion

    // flags para continuar con comandos durante el procesamiento de respuesta del arduino
    private int desvioAddress = 0;
    /**
     * Address, sub-address and state saved by setDesvioState, read back when an "O" or "X" reply
     * reopens the confirm dialog for the pending accessory.
     */
    private int desvioSubAddress = 0;
    private int desvioState = 0;

    //Atributos auxiliares
    private ArrayList<GroupItem> inicioList;
    /**
     * Position of the next start-list entry; it survives a restart of the timer and returns to 0
     * when the list completes or the timer is stopped.
     */
    private int inicioIndex = 0;

    //Log
    private static final int __M_INFO = 0;
    /**
     * Levels for logMessage: 0 goes to Log.i, 1 to Log.e, 2 to Log.w, and any other value logs
     * nothing.
     */
    private static final int __M_ERRORS = 1;
    private static final int __M_WARNING = 2;
    /**
     * True while the serial monitor is open; set by onMonitorClick and cleared when sendCommand
     * receives "EXIT", it gates logCommand.
     */
    private boolean listening = false;
    /**
     * Fragment tags stored by tabs and dialogs through the public setters and read back through
     * the getters at the end of the class.
     */
    String selectionTabTag;
    String functionsDialogTag;
    String throttleTabTag;
    String throttleTabTagCopy;

    //Views
    private Button powerButton;
    /**
     * serialIn/Out show received and sent frames; conexionIn/Out show connection status lines,
     * each recoloured by power or connection state.
     */
    public TextView serialInText, serialOutText, conexionInText, conexionOutText;
    //endregion
    private LinearLayout serialLayout, conexionLayout;

    //region manejadores de mensajes de BT
    /**
     * Handler del bluetooth.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {

        // Receives Bluetooth events posted by BluetoothService to the main looper, so the views
        // can be updated directly here.
        @Override
        public void handleMessage(Message msg) {
            // se ignoran si se conecta por wifi
            if (!settings.isWifiMode(activity)) {
                // Only codes 4, 2, 7, 5 and 6 are handled; any other what value is ignored without
                // logging.
                switch (msg.what) {
                    //Conexion establecida
                    case 4: {
                        //<editor-fold defaultstate="collapsed" desc="STATE_CONNECTED">
                        updateConnectionState(true, false);
                        // msg.obj carries the peer name or address for the connected event and is
                        // appended to the status text and log.
                        final String message = getString(R.string.bt_conectado_a) + " " + msg.obj;
                        setConnectionText(getString(R.string.bt_conect) + " " + msg.obj, false);
                        logMessage(message, __M_INFO);
                        writeLogFile(activity, message, 1);
                        break;
                        //</editor-fold>
                    }
                    //Mensaje recibido
                    case 2: {
                        //<editor-fold defaultstate="collapsed" desc="MESSAGE_READ">
                        final String readMsg = (String) msg.obj;
                        // Each received chunk is parsed before it is logged; processReceived
                        // rejects chunks with no ">" as a command error.
                        processReceived(readMsg);
                        logMessage("Respuesta: " + readMsg, __M_INFO);
                        break;
                        //</editor-fold>
                    }
                    //Al Perder Conexion BT
                    case 7: {
                        //<editor-fold defaultstate="collapsed" desc="CONNECTION_LOST">
                        logMessage(getString(R.string.bt_msg_fallo), __M_INFO);
                        // Only a lost connection passes reconectar=true, which makes
                        // updateConnectionState open the device-picker dialog; a closed socket or
                        // failed send does not.
                        updateConnectionState(false, true);
                        setConnectionText(getString(R.string.bt_msg_fallo), true);
                        break;
                        //</editor-fold>
                    }
                    //Al cerrar Conexion BT
                    case 5: {
                        //<editor-fold defaultstate="collapsed" desc="SOCKET_CLOSED">
                        logMessage(getString(R.string.bt_msg_cerrado), __M_INFO);
                        updateConnectionState(false, false);
                        setConnectionText(getString(R.string.bt_cerrado), true);
                        break;
                        //</editor-fold>
                    }
                    //Fallo al enviar por BT
                    case 6: {
                        //<editor-fold defaultstate="collapsed" desc="SOCKET_ERROR">
                        logMessage(getString(R.string.bt_msg_fallo_enviar), __M_INFO);
                        updateConnectionState(false, false);
                        setConnectionText(getString(R.string.bt_fallo_enviar), true);
                        break;
                        //</editor-fold>
                    }
                }
            }
        }

    };

    //endregion

    /**
     * Aviso de fallo de conexion Wifi.
     */
    private class WifiFailureRunnable implements Runnable {
        /**
         * Posted on the main thread after a failed connect; the host:port line goes to the lower
         * status text and log file, then the generic error replaces the upper line.
         */
        @Override
        public void run() {
            //<editor-fold defaultstate="collapsed" desc="FAIL">
            final String message = "FAIL:" + settings.getWifiHost(activity) + ":" + settings.getWifiPort(activity);
            logMessage(message, __M_INFO);
            setConnectionText(message, false);
            writeLogFile(activity, message, 1);
            setConnectionText(getString(R.string.conexion_wifi_error), true);
            //</editor-fold>
        }
    }

    /**
     * Posted once the socket and reader are ready; updateConnectionState then marks the link
     * connected and sends the status request.
     */
    private class WifiConnectedRunnable implements Runnable {

        @Override
        public void run() {
            updateConnectionState(true, false);
        }

    }

    /**
     * Created on the reader thread, so its field initialiser copies pendingResponse at that
     * moment, before the next read overwrites the shared field.
     */
    private class PendingResponseRunnable implements Runnable {
        // The reply as it was when posted, so a later read cannot replace it.
        private final String response = pendingResponse;

        @Override
        public void run() {
            // maneja los mensajes para ser displayados en UI thread
            if (response != null) {
                processReceived(response);
            }
        }

    }

    /**
     * Hilo de conexion Wifi.
     */
    private class WifiConnectThread extends Thread {
        /**
         * Target of the raw socket, fixed when connectWifi creates the thread from the saved
         * preferences.
         */
        private final String host;
        private final int port;

        public WifiConnectThread(String host, int port) {
            this.host = host;
            this.port = port;
        }

        /**
         * Opens the socket on this background thread, then loops reading chunks of up to 2024
         * chars and posting each to the main thread until a read fails or the stream ends.
         */
        @Override
        public void run() {
            //<editor-fold defaultstate="collapsed" desc="Wifi Run">
            wifiSocket = new WifiClient(host, port);
            reconnecting = false;
            if (!wifiSocket.connected) {
                // handler must already exist; connectWifi creates it before starting this thread.
                // Failures are reported through it because views may only be touched on the main
                // thread. The fields are cleared so that the next connectWifi opens a new link.
                wifiSocket = null;
                wifiThread = null;
                handler.post(new WifiFailureRunnable());
                return;
            }
            try {
                // A 100 ms pause between connecting and taking the reader; the wait has no other
                // effect on state.
                Thread.sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            BufferedReader in = wifiSocket.getReader();
            handler.post(new WifiConnectedRunnable());
            // Set only after the connected notice is posted; disconnectWifi clearing it ends the
            // loop at its next check.
            wifiThreadRunning = true;
            // Se comunica con el servidor
            while (wifiThreadRunning) {
                // A fresh 2024-char buffer per read; the String built below holds only the chars
                // read.
                char[] chars = new char[2024];
                // Holds the count of chars actually filled by the read, used to cut the String to
                // exactly that length.
                int read;
                try {
                    // -1 means the server closed the stream: the link is lost as on a failed read.
                    if ((read = in.read(chars, 0, 2024)) == -1) {
                        throw new EOFException();
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } catch (IOException e) {        //No se ha podido recibir datos
                    // After an IO failure the loop ends and nothing more is posted. A link closed
                    // by disconnectWifi has the flag cleared already and offers no reconnection; a
                    // lost one drops its thread so that the reconnection opens a new link.
                    if (wifiThreadRunning) {
                        wifiThread = null;
                        handler.post(() -> updateConnectionState(false, true));
                    }
                    wifiThreadRunning = false;
                    logMessage("Conexion cerrada" + e, __M_ERRORS);
                    e.printStackTrace();
                    break;
                }
                // pendingResponse is one shared field; each posted runnable keeps the reply it was
                // made with.
                pendingResponse = new String(chars, 0, read);
                handler.post(new PendingResponseRunnable());
            }
            //</editor-fold>
        }
    }
    //endregion

    //region WIFI
    private void connectWebSocket(String address, String port) {
        logMessage("Inicia Setup Websocket", __M_INFO);
        URI uri;
        try {
            // A host or port that makes an invalid URI shows a toast and returns before any client
            // is built.
            uri = new URI("ws://" + address + ":" + port);
            final String message = "ws://" + address + ":" + port;
            logMessage(message, __M_INFO);
            setConnectionText(message, false);
            writeLogFile(activity, message, 1);
            // Refreshes the options menu so its connect title reflects the new attempt.
            invalidateOptionsMenu();
        } catch (URISyntaxException e) {
            showToast(getString(R.string.wifiwserror));
            e.printStackTrace();
            return;
        }

        // The library calls these callbacks on its own thread, so each one that touches state or
        // views hops to the UI thread with runOnUiThread.
        webSocketClient = new WebSocketClient(uri, new Draft_6455()) {

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                runOnUiThread(this::onConnected);
            }

            @Override
            public void onMessage(final String message) {
                // mensajes desde socket
                runOnUiThread(() -> processMessage(message));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // desconexion del socket
                runOnUiThread(this::onDisconnected);
            }

            @Override
            public void onError(Exception ex) {
                // Errors are only logged; connection state changes only through onOpen and
                // onClose.
                Log.e("AP.error", "Error ws://" + ex.getMessage());
            }

            // Any exception thrown while parsing a message becomes a toast, so one bad frame does
            // not escape from the UI-thread runnable.
            private void processMessage(String string) {
                try {
                    processReceived(string);
                } catch (Exception e) {
                    showToast(getString(R.string.errorgeneral) + " ws://");
                }
            }

            private void onConnected() {
                updateConnectionState(true, false);
            }

            private void onDisconnected() {
                updateConnectionState(false, false);
            }
        };

    }

    /**
     * Marks the link closed and stops timers first, then closes and drops the client so a later
     * reconnect builds a new one.
     */
    private void disconnectWebSocket() {
        updateConnectionState(false, false);
        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;
        }
    }

    /**
     * Clears the loop flag before closing the socket, so the reader's IO failure is treated as a
     * requested close and no reconnection dialog is posted.
     */
    private void disconnectWifi() {
        //<editor-fold defaultstate="collapsed" desc="disconnectWifi">
        updateConnectionState(false, false);
        wifiThreadRunning = false;
        try {
            wifiSocket.disconnect();
            wifiThread.stop();
        } catch (Exception e) {
            Log.e("AP.error", e.toString() + "\nWifi Shutdown");
        }
        wifiSocket = null;
        wifiThread = null;
        wifiThreadRunning = false;
        reconnecting = false;
        //</editor-fold>
    }

    /**
     * Starts the Bluetooth service only when the adapter is enabled; otherwise it just logs, and
     * any exception is logged and shown as a connection failure.
     */
    public void startBluetoothService(String Address) {
        //<editor-fold defaultstate="collapsed" desc="Inicia Servicio Bluetooth">
        try {
            String s;
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                btService.start(activity, Address);
                setConnectionText(getString(R.string.bt_intento) + " " + Address, false);
                s = "Servicio BT activado - Escuchando...";
            } else {
                s = "Servivio BT iniciado - bluetooth no esta activado";
            }
            logMessage(s, __M_INFO);
        } catch (Exception e) {
            Log.e("AP.error", "No se ha podido iniciar Bluetooth ", e);
            setConnectionText(getString(R.string.bt_msg_fallo), true);
        }
        //</editor-fold>
    }

    /**
     * Rebuilds the WebSocket from saved host and port, connects it when a client exists, then
     * clears the Wi-Fi-active preference flag.
     */
    public void reconnectWifi() {
        connectWebSocket(settings.getWifiHost(activity), String.valueOf(settings.getWifiPort(activity)));
        if (webSocketClient != null) {
            webSocketClient.connect();
        }
        settings.setWifiActive(activity, false);
    }
    //endregion

    //region Métodos

    /**
     * Se llama al crear la activity.
     * @param savedInstanceState Guarda el estado de la aplicación.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {  //! Funcion principal
        //<editor-fold defaultstate="collapsed" desc="onCreate">
        super.onCreate(savedInstanceState);

        // Preferences, command builder and activity reference are set first because every later
        // step, including writeLogFile and the database setup, reads them.
        settings = new AppPreferences();
        commandFactory = new SymbolFormatter();
        activity = this;
        new StrictModeHelper().allowAllThreadPolicy();
        settings.clearEstado(activity);

        // The database location must be stored in DatabaseConstants before DccDatabase is built
        // from it on the next lines.
        DatabaseConstants.baseDir = new AppPreferences().getDatabasePath(activity);

        final String header = "Base de datos: " + DatabaseConstants.baseDir;
        writeLogFile(activity, header, 0);
        database = new DccDatabase(this, DatabaseConstants.baseDir, null, 6);
        // Until the database is marked seeded, each stored locomotive gets
        // updateLocoSpeed(address, 1, 0) once at start-up; a null list skips this.
        if (!settings.isDatabaseSeeded(activity)) {
            final ArrayList<LocomotiveItem> dataLista = database.getLocoList(false);
            if (dataLista != null) {
                for (int i = 0; i <= dataLista.size() - 1; i++) {
                    database.updateLocoSpeed(dataLista.get(i).getAddress(), 1, 0);
                }
            }
        }

        if (settings.getPantalla(activity)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Views can only be looked up after the layout is set, and showInitialConnectionStatus
        // below needs conexionInText already assigned.
        setContentView(R.layout.actividad_principal);

        //Views
        final Button emergencyButton = findViewById(R.id.BtnEmergency);
        powerButton = findViewById(R.id.btnpower);
        final Button monitorButton = findViewById(R.id.BtnMonitor);
        serialInText = findViewById(R.id.SerialInTxt);
        serialOutText = findViewById(R.id.SerialOutTxt);
        conexionInText = findViewById(R.id.ConexionInTxt);
        conexionOutText = findViewById(R.id.ConexionOutTxt);
        serialLayout = findViewById(R.id.LYSerialInTxt);
        conexionLayout = findViewById(R.id.LYConexionTxt);

        //Toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        showInitialConnectionStatus();

        // Five tabs from SectionsPagerAdapter, linked both ways with the TabLayout so swiping and
        // tapping stay in step.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Opens on position 2, which the adapter maps to ThrottleFragment.
        viewPager.setCurrentItem(2);

        // A second page listener whose callbacks do nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        // Method references route the three buttons to power toggle, emergency command and serial
        // monitor.
        powerButton.setOnClickListener(this::onPowerClick);
        emergencyButton.setOnClickListener(this::onEmergencyClick);
        monitorButton.setOnClickListener(this::onMonitorClick);
        //</editor-fold>
    }

    /**
     * Se llama al crear el Menú de opciones.
     * @param menu Menú de opciones.
     * @return Valor de verdad.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_actividad_principal, menu);
        return true;
    }

    /**
     * Se llama al pulsar una tecla.
     * @param keyCode Código de la tecla pulsada.
     * @param event Evento asociado a la pulsación de la tecla.
     * @return Valor de verdad.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and opens an exit confirmation; returning true keeps the
        // default back action from closing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            //<editor-fold defaultstate="collapsed" desc="KEYCODE_BACK">
            final Dialog exitDialog = new Dialog(activity);
            exitDialog.setContentView(R.layout.dialog_salir);
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            exitDialog.setCancelable(true);
            final Button botonsi = exitDialog.findViewById(R.id.BTNDialogoSalirSi);
            final Button botonno = exitDialog.findViewById(R.id.BTNDialogoSalirNo);

            botonsi.setOnClickListener(this::onExitConfirmed);

            // The "no" button only dismisses; leaving is done by onExitConfirmed.
            botonno.setOnClickListener(view -> dismissDialogCancel(exitDialog, view));

            exitDialog.show();
            //</editor-fold>
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Order matters: power off is sent while the link is still open, because sendCommand drops
     * commands once disconnected; then the active link is closed and the activity finishes.
     */
    private void onExitConfirmed(View view) {

        //<editor-fold defaultstate="collapsed" desc="onExitConfirmed">
        if (settings.getApagaAlCerrar(activity)) {
            if (settings.isPowerOn(activity)) {
                sendCommand(commandFactory.powerOff());
            }
        }

        // Bluetooth is stopped only when connected, a WebSocket only when a client exists, while
        // the raw socket path always calls disconnectWifi, which tolerates null fields.
        if (!settings.isWifiMode(activity)) {
            if (settings.isConnected(activity)) {
                stopBluetooth();
            }
        } else {
            if (settings.isWebSocketMode(activity)) {
                if (webSocketClient != null) {
                    disconnectWebSocket();
                }
            } else {
                disconnectWifi();
            }
        }
        showToast(getString(R.string.AP_bye));
        finish();
        //</editor-fold>
    }

    /**
     * Se llama al aceptar el borrado de memoria.
     * @param dialog Dialog de alerta.
     * @param id Id del dialog.
     */
    private void confirmClearMemory(DialogInterface dialog, int id) {
        //<editor-fold defaultstate="collapsed" desc="confirmClearMemory">
        confirmedClear = true;
        sendCommand(commandFactory.eraseEeprom());
        //</editor-fold>
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both volume keys are consumed for every action, so they never reach the system volume;
        // each adjusts speed on only one of its actions.
        final int keyAction = event.getAction();
        final int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (keyAction == KeyEvent.ACTION_UP) {
                    logMessage("Tecla subir", __M_WARNING);
                    adjustSpeed(true);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    logMessage("Tecla bajar", __M_WARNING);
                    adjustSpeed(false);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Reads the selected locomotive's speed from the database, steps it by one, clamps it to the
     * card's speed steps and sends a throttle command with the stored direction.
     */
    private void adjustSpeed(boolean increase) {
        final int clampedSpeed;
        int selectedLocIndex = settings.getSelectedIndex(activity);
        // The selected card's locomotive; without a selected card there is nothing to change.
        final LocomotiveItem loco = ThrottleFragment.getCardLoco(selectedLocIndex);
        if (loco != null) {
            // obtiene los parametros necesario para realizar la consulta
            // The register follows the slider's rule: 1 for all, or the card's position + 1 with
            // one register per slot.
            final Integer regNum = settings.getRegistros(activity) ? selectedLocIndex + 1 : 1;
            // The card gives the address and the value that limits clampSpeed; the stored replies
            // give the direction (functions) and the current speed step.
            final Integer adr = loco.getAddress();
            final Integer speedSteps = loco.getSpeedSteps();
            final Integer speed = database.getLocoSpeed(adr, false);
            final Integer direction = database.getLocoSpeed(adr, true);
            if (increase) {
                // Example: stored speed 10 gives 11, which clampSpeed then limits according to
                // speedSteps before sending.
                Integer newSpeed = speed + 1;
                clampedSpeed = new BitWidthClamp().clampSpeed(speedSteps, newSpeed);
                sendCommand(new SymbolFormatter().setThrottle(regNum, adr, clampedSpeed, direction));
            } else {
                // Example: stored speed 0 gives -1, reset to 0 below, so lowering at a standstill
                // still sends a throttle command with speed 0.
                Integer newSpeed = speed - 1;
                // Lowering never goes below 0 before clamping. Raising relies on clampSpeed alone
                // for its upper limit.
                if (newSpeed <= 0) {
                    newSpeed = 0;
                }
                clampedSpeed = new BitWidthClamp().clampSpeed(speedSteps, newSpeed);
                sendCommand(new SymbolFormatter().setThrottle(regNum, adr, clampedSpeed, direction));
            }
            // The next throttle or selection reply will echo "<T...>" once to the serial display.
            echoPending = true;
        }
    }

    /**
     * Tags separate the levels: "AP.COM" for info, "AP.error" for errors and "AP" for warnings.
     */
    private void logMessage(String message, int type) {
        switch (type) {
            case __M_INFO:
                Log.i("AP.COM", message);
                break;
            case __M_ERRORS:
                Log.e("AP.error", message);
                break;
            case __M_WARNING:
                Log.w("AP", message);
                break;
        }
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog cannot be cancelled by back or outside taps; accept sends the erase through
     * confirmClearMemory and cancel only dismisses.
     */
    private void askClearMemory() {
        //<editor-fold defaultstate="collapsed" desc="Pedir Clear Memory">
        AlertDialog.Builder builder = new AlertDialog.Builder(Actividad_Principal.this);
        builder.setTitle(getString(R.string.borrarmemoriaalerta)).
                setMessage(getString(R.string.borrarmemoriamsg)).
                setCancelable(false).setPositiveButton(getString(R.string.aceptar), (dialog, which) ->
                confirmClearMemory(dialog, which)).
                setNegativeButton(getString(R.string.cancelar), (dialog, which) ->
                dismissAlert(dialog, which)).show();
        //</editor-fold>
    }

    /**
     * btService exists only after connectBluetooth has created it.
     */
    private void stopBluetooth() {
        btService.stop();
    }

    //<editor-fold defaultstate="collapsed" desc="Clases">
    public static class SectionsPagerAdapter extends FragmentPagerAdapter {
        final Context context;

        SectionsPagerAdapter(Context ctx, FragmentManager fm) {
            super(fm);
            context = ctx;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new DbEditorFragment();
                case 1:
                    return new SelectionFragment();
                case 2:
                    return new ThrottleFragment();
                case 3:
                    return new AccessoriesTabFragment();
                case 4:
                    return new ProgrammingFragment();
                // Positions outside 0 to 4 return null; the pager never asks for them while
                // getCount returns 5.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 5;
        }
    }

    private static void dismissAlert(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Resends an accessory definition chosen by mode (101 turnout, 102 sensor, 103 output) and
     * then a store command; any other mode leaves the command empty, which sendCommand ignores.
     */
    private void sendSwitchCommand(int mode, int address, int subAddress, int state, Dialog dialog, View view) {
        String command = "";
        switch (mode) {
            case 101:
                command = new TextFormatter().defineTurnout(address, subAddress, state);
                break;
            case 102:
                command = new TextFormatter().defineSensor(address, subAddress, state);
                break;
            case 103:
                command = new TextFormatter().defineOutput(address, subAddress, state);
                break;
        }
        // continua con el comando
        sendCommand(command);
        logMessage("por aqui"+command,__M_ERRORS);
        String finalCommand = new SymbolFormatter().storeEeprom();
        // Priority and state are set only while the store command is sent, then reset to -1, so
        // replies that arrive later do not see this mode.
        settings.setPriority(activity, mode);
        settings.setOperationType(activity, 1);
        sendCommand(finalCommand);
        settings.setPriority(activity, -1);
        settings.setOperationType(activity, -1);
        dialog.dismiss();
    }

    private static void dismissDialogView(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Sends the opposite of the stored power state; nothing is sent when disconnected.
     */
    private void onPowerClick(View view) {
        if (settings.isConnected(activity)) {
            // Toggles power: sends power off when power is on, otherwise power on.
            final String newValue = new AppPreferences().isPowerOn(activity) ? commandFactory.powerOff() : commandFactory.powerOn();
            sendCommand(newValue);
        }
    }

    /**
     * The central type preference chooses the command: type 2 gets the emergency stop, any other
     * value power off.
     */
    private void onEmergencyClick(View view) {
        if (new AppPreferences().isConnected(activity)) {
            int centralType = new AppPreferences().getTipoCentral(activity);
            final String newValueEmergency;
            switch (centralType) {
                // Mode 2 uses the emergency stop; every other mode cuts power with power off.
                case 2:
                    newValueEmergency=new SymbolFormatter().emergencyStop();
                    break;
                default:
                    newValueEmergency = commandFactory.powerOff();
                    break;
            }
            sendCommand(newValueEmergency);
        }
    }

    /**
     * Opens the monitor and enables logCommand; the monitor later sends "EXIT" through sendCommand
     * to switch listening off.
     */
    private void onMonitorClick(View view) {
        final DialogFragment serialMonitor = new SerialMonitorDialog();
        serialMonitor.show(getSupportFragmentManager(), "SimpleDialog");
        listening = true;
    }

    private static void dismissDialogCancel(Dialog dialog, View view) {
        dialog.dismiss();
    }
    //</editor-fold>

    /**
     * Actualiza el estado de alimentación según la respuesta recibida.
     *
     * @param resultado Estado de alimentación.
     */
    public void setPowerState(int resultado) {
        //<editor-fold defaultstate="collapsed" desc="Set PowerState">
        String Message = "";
        switch (resultado) {
            case 1:       //Carril encendido
                Message = getString(R.string.DCCpp_encendido);
                powerButton.setBackgroundResource(R.drawable.buttonpwron);
                conexionLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.ap_black));
                serialLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.ap_black));
                // On power-on the consumption poll starts and the start list is reloaded before
                // setInicioTimer(true), which reads inicioList.
                setConsumoTimer(true);
                inicioList = database.getStartList();
                if (settings.isInicioEnabled(activity)) {
                    setInicioTimer(true);
                } else {
                    logMessage("Timer inicio desactivado", __M_WARNING);
                }
                break;
            case 2:
            case 3: //Cortocircuito
                Message = getString(resultado == 2 ? R.string.DCCpp_corto : R.string.DCCpp_corto_prog);
                powerButton.setBackgroundResource(R.drawable.buttonpwroff);
                // Flips the button's selected state on each short reply, so two short replies in a
                // row leave it as before.
                powerButton.setSelected(!powerButton.isSelected());
                conexionLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.ap_darkRed));
                serialLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.ap_darkRed));
                // A short stops both the start list and the consumption poll, like power-off.
                setInicioTimer(false);
                setConsumoTimer(false);
                if (!settings.isWifiMode(activity)) {
                    setWifiAliveTimer(true);
                }
                break;
            case 0://Carril Apagado
                Message = getString(R.string.DCCpp_apagado);
                powerButton.setBackgroundResource(R.drawable.buttonpwroff);
                setInicioTimer(false);
                setConsumoTimer(false);
                break;
        }
        showSerialText(Message, true);
        //</editor-fold>
    }

    // checks the response and raises proper flags and state
    @SuppressLint("ResourceAsColor")
    private void processReceived(String response) {  //! Process all received data
        String done;
        if (!response.contains(">")) {
            showSerialText("error en comando", true);
            return;
        }
        if (listening) {
            logCommand(response);
        }

        StringBuilder readBuffer = new StringBuilder();
        readBuffer.append(response);
        int beginIndex;
        int endIndex;
        beginIndex = readBuffer.indexOf(">");

        // Example: "<p1>" has ">" at index 3 and "<" first, so resp is "p", respVal is "1>" and
        // the whole frame is shown and logged; a chunk not starting with "<" is ignored after the
        // monitor log.
        if ((beginIndex > 0) && (readBuffer.charAt(0) == '<')) {
            beginIndex = 1;
            final String resp = readBuffer.substring(beginIndex, beginIndex + 1);
            endIndex = response.length();
            String frame = readBuffer.substring(0, endIndex);
            writeLogFile(activity, "<- " + frame, 1);

            String respVal = readBuffer.substring(beginIndex + 1, readBuffer.length());
            showSerialText(frame, true);

            switch (resp) {
                case "#": //<editor-fold defaultstate="collapsed" desc="# respuesta">
                    showSerialText(frame, true);
                    break;
                //</editor-fold>
                case "F": { //<editor-fold defaultstate="collapsed" desc="F respuesta">
                    showSerialText(response, true);
                    break;
                }
                //</editor-fold>
                //Consumo de corriente
                case "a": { //<editor-fold defaultstate="collapsed" desc="a respuesta">
                    // Example: "<a123>" reads the text between index 2 and the first ">", giving
                    // 123; a non-number there logs an error instead.
                    final Integer consumo = DatabaseLocator.parseIntOrNull(readBuffer.substring(2, readBuffer.indexOf(">")));
                    if (consumo != null) {
                        showCurrent(consumo);
                    } else {
                        logMessage("Error consuno", __M_ERRORS);
                    }
                    break;
                }
                //</editor-fold>
                //Consumo de corriente
                case "c": { //<editor-fold defaultstate="collapsed" desc="c respuesta">
                    String CurrentReal = "", CurrentFinal, CurrentMain;
                    // The split pieces are only logged; the value shown comes from the number
                    // search below.
                    String[] parts = response.split("CurrentMAIN ");
                    for (int i = 0; i < (parts.length) - 1; i++) {
                        CurrentReal = " " + parts[i] + " ";
                        logMessage(CurrentReal, __M_ERRORS);
                    }
                    // encuentra numeros en la respuesta que no sean blancos
                    final Pattern numberPattern = Pattern.compile("[0-9]+");
                    final Matcher numberMatcher = numberPattern.matcher(response);
                    if (numberMatcher.find()) {
                        CurrentMain = numberMatcher.group();
                    } else {
                        CurrentMain = null;
                    }
                    final Integer consumo = CurrentMain != null ? DatabaseLocator.parseIntOrNull(CurrentMain) : null;
                    if (consumo != null) {
                        showCurrent(consumo);
                    } else {
                        CurrentFinal = "Error consumo";
                        logMessage(CurrentFinal, __M_ERRORS);
                    }
                    break;
                }
                //</editor-fold>
                case "*": {//<editor-fold defaultstate="collapsed" desc="* respuesta">
                    logMessage(response, __M_ERRORS);
                    break;
                }
                //</editor-fold>
                case "i": //<editor-fold defaultstate="collapsed" desc="iDCC respuesta">
                    if (response.contains("OVERLOAD") || response.contains("RESET")) {
                        logMessage(response.contains("OVERLOAD") ? "OVERLOAD" : "RESET", __M_ERRORS);

                    }
                    break;
                //</editor-fold>
                //Estado de alimentación
                case "p": //<editor-fold defaultstate="collapsed" desc="p respuesta">
                    // permitir seguir los comandos de la lista de espera
                    settings.setBusy(activity, false);
                    // The single character after "p", e.g. "1" in "<p1>", is turned into a power
                    // state by checkResponseStatus.
                    final String status = readBuffer.substring(2, 3);
                    setPowerState(new DccBluetoothActivity().checkResponseStatus(activity, status));
                    break;
                //</editor-fold>
                //Programacion Indicaciones
                case "r": //<editor-fold defaultstate="collapsed" desc="r respuesta">
                    logMessage("Entrada de datos programacion: " + response, __M_INFO);
                    // The programming reply is parsed into display text, which goes to the
                    // monitor, the programming tab and the upper serial line.
                    done = new DccBluetoothActivity().parseCvResponse(getBaseContext(), response);
                    logCommand(done);
                    notifyProgrammingFragment(done);
                    showSerialText(done, true);
                    break;
                //</editor-fold>
                //Operacion correcta
                case "O": //<editor-fold defaultstate="collapsed" desc="O respuesta">
                    done = getString(R.string.operacionok);
                    logCommand(done);
                    showSerialText(done, true);
                    // Priorities 102 and 103 were stored while a turnout or output command was
                    // under way. An "O" for them reopens the confirm dialog with the address kept
                    // by setDesvioState; the monitor's lists (operation type 0) are not such
                    // commands.
                    if (((settings.getCurrentPriority(activity)) == 103 || (settings.getCurrentPriority(activity)) == 102) && settings.getOperationType(activity) == 3) {
                        final String kind = getString(settings.getCurrentPriority(activity) == 103 ? R.string.salida : R.string.lb_sensor);
                        done = kind + " " + desvioAddress + " " + getString(R.string.noalmacenado);
                        //confirma desvio
                        showDesvioConfirm(desvioAddress, desvioSubAddress, desvioState);
                        final String logFileText = kind + " " + desvioAddress + " " + getString(R.string.noalmacenado);
                        writeLogFile(activity, logFileText, 1);
                        final String messageUnique = kind + " " + desvioAddress + " " + getString(R.string.noalmacenado);
                        logMessage(messageUnique, __M_WARNING);
                    }
                    break;
                //</editor-fold>
                //Problemas en la ejecucion
                case "X": //<editor-fold defaultstate="collapsed" desc="X respuesta">
                    // Priority 105 silences "X" replies completely: no message is shown and
                    // priority and operation type stay as they are.
                    if ((settings.getCurrentPriority(activity)) != 105) {
                        // The error text depends on the priority and operation type in force; for
                        // a listed turnout or output it is replaced by a not-stored line and the
                        // confirm dialog reopens.
                        done = DccBluetoothActivity.getErrorMessage(activity, settings.getCurrentPriority(activity), settings.getOperationType(activity));
                        //<editor-fold desc="errores adicionales mensajes">
                        if ((settings.getOperationType(activity)) == 3) {
                            int priority = settings.getCurrentPriority(activity);
                            int dato;
                            switch (priority) {
                                case 101:
                                    dato = desvioAddress;   // el id guardado por setDesvioState
                                    done = getString(R.string.desvio_) + " " + dato + " " + getString(R.string.noalmacenado);
                                    //confirma desvio
                                    showDesvioConfirm(desvioAddress, desvioSubAddress, desvioState);
                                    break;
                                case 103:
                                    dato = desvioAddress;
                                    done = getString(R.string.salida) + " " + dato + " " + getString(R.string.noalmacenado);
                                    showDesvioConfirm(desvioAddress, desvioSubAddress, desvioState);
                                    break;

                            }
                        }
                        logCommand(done);
                        showSerialText(done, true);
                        logMessage(done, __M_INFO);
                        // Every handled "X" resets priority and operation type to -1, so the next
                        // reply is read without this operation's context.
                        settings.setPriority(activity, -1);
                        settings.setOperationType(activity, -1);
                        //</editor-fold>
                    }
                    break;
                //</editor-fold>
                //Generado por cambiar estado a un sensor o damandar Sensores
                case "Q":
                case "q": {//<editor-fold defaultstate="collapsed" desc="Q,q respuesta">
                    showSerialText("<" + respVal, true);
                    // A row of the monitor's sensor list (code 102, operation type 0) carries pin
                    // and pullup after the id: it is only shown, no sensor report.
                    if (settings.getCurrentPriority(activity) == 102 && settings.getOperationType(activity) == 0 && respVal.trim().split(" ").length > 1) {
                        break;
                    }
                    // The sensor handler returns the command to run for this sensor, or "-1" when
                    // none is configured, which is shown as a toast and warning.
                    String actionCommand = new SensorResponseHandler().handleSensorResponse(activity, resp, respVal);
                    if (actionCommand.equals("-1")) {
                        final String notice = getString(R.string.noactionsensor) + " <" + respVal;
                        new DatabaseLocator().showToast(activity, notice);
                        showSerialText(notice, false);
                        logMessage(notice, __M_WARNING);
                    } else {
                        showSerialText(actionCommand, true);
                        // The action command is sent at once, so a sensor reply can trigger
                        // further replies through the same path.
                        sendCommand(actionCommand);
                    }
                    break;
                }
                //</editor-fold>
                case "H": //<editor-fold defaultstate="collapsed" desc="H,Y respuesta">
                case "Y": {
                    //Lista Desvios
                    if (resp.equals("H")) {
                        final int prioridad = settings.getCurrentPriority(activity);
                        logMessage("grupo de desvio pidiendo prioridad: " + prioridad, __M_WARNING);
                        // Only a turnout switched from a list (operation type 3) awaits its state
                        // reply; the monitor's turnout list (type 0) is not one.
                        if (prioridad == 101 && settings.getOperationType(activity) == 3) {
                            int i;
                            final String textMessage;
                            showSerialText(response, true);
                            // Example: respVal " 5 1>" splits into "", "5" and "1>"; the first
                            // non-empty part gives address 5 and the first char of the next part
                            // gives state 1.
                            final String[] parts = respVal.split(" ");
                            String address = "-1", address_state = "-1";
                            for (i = 0; i <= (parts.length) - 1; i++) {
                                if (!parts[i].equals("")) {
                                    address = parts[i];
                                    address_state = parts[i + 1].substring(0, 1);
                                    logMessage(" id:" + address + " estado:" + address_state, __M_WARNING);
                                    break;
                                }
                            }
                            // The accessories tab is notified before the database write, whether
                            // or not the address and state parse.
                            notifyAccessoriesFragment("H");
                            final Integer adr = DatabaseLocator.parseIntOrNull(address);
                            final Integer state = DatabaseLocator.parseIntOrNull(address_state);
                            if ((state != null) && (adr != null)) {
                                logMessage("Actualizar accesorio...", __M_WARNING);
                                database.updateAccessoryState(adr, state);
                            } else {
                                textMessage = "Error Respuesta desvios";
                                logMessage(textMessage, __M_ERRORS);
                            }
                        } else {
                            // Any other "H", such as a line of the turnout list, only clears the
                            // priority.
                            settings.setPriority(activity, -1);
                            done = "prioridad de grupo: " + settings.getCurrentPriority(activity);
                            logMessage(done, __M_WARNING);
                        }
                    } else if (settings.getCurrentPriority(activity) == 103 && settings.getOperationType(activity) == 3) {
                        // Like "H" with 101: only an output sent from the accessories tab is confirmed there.
                        notifyAccessoriesFragment("Y");
                    }
                    break;
                }
                //</editor-fold>
                case "T": //<editor-fold defaultstate="collapsed" desc="T respuesta">
                    logMessage("Respuesta T normal", __M_ERRORS);
                    // A second "<" inside the value is reported as a reception error and not
                    // parsed.
                    if ((respVal.indexOf("<")) == -1) {
                        handleThrottleResponse(respVal);
                    } else {
                        done = ("Error en recepción de comando");
                        logMessage(done, __M_WARNING);
                    }
                    break;
                //</editor-fold>
                //Selección de Locomotora
                case "l": //<editor-fold defaultstate="collapsed" desc="l respuesta">
                    // Only the text after the last "<" is parsed; with no "<" lastIndexOf gives
                    // -1, so the whole value is used.
                    handleThrottleResponse(respVal.substring(respVal.lastIndexOf("<") + 1));

                    break;
                //</editor-fold>
                default: {
                    break;
                }

            }

            readBuffer.delete(0, readBuffer.length());
        }
    }

    /**
     * Feeds monitor text only while listening is set and the monitor preference is on; otherwise
     * the text is dropped.
     */
    private void logCommand(String text) {
        //<editor-fold defaultstate="collapsed" desc="logCommand">
        // Only an open monitor that reads the replies collects them; it keeps them until its next
        // tick.
        if (listening && settings.getMonitor(activity)) {
            final SerialMonitorDialog dialog = new SerialMonitorDialog();
            dialog.setLastReceived(text);
        }
    }
    //</editor-fold>

    private void notifyAccessoriesFragment(String text) {
        //<editor-fold defaultstate="collapsed" desc="notifyAccessoriesFragment">
        if (text != null) {
            final AccessoriesTabFragment w = new AccessoriesTabFragment();
            w.setPendingAction(text);
        }
    }
    //</editor-fold>

    private void notifyThrottleCurrent(String text) {
        //<editor-fold defaultstate="collapsed" desc="notifyThrottleCurrent">
        if (text != null) {
            final ThrottleFragment w = new ThrottleFragment();
            w.setPendingConsumo(text);
        }
    }
    //</editor-fold>

    private void notifyThrottleValue(String text) {
        //<editor-fold defaultstate="collapsed" desc="notifyThrottleValue">
        if (text != null) {
            final ThrottleFragment w = new ThrottleFragment();
            w.setPendingCommand(text);
        }
    }
    //</editor-fold>

    private void notifyProgrammingFragment(String text) {
        //<editor-fold defaultstate="collapsed" desc="notifyProgrammingFragment">
        if (text != null) {
            final ProgrammingFragment w = new ProgrammingFragment();
            w.setPendingValue(text);
        }
    }
    //</editor-fold>

    /**
     * Crea el servicio Bluetooth y conecta con la dirección dada.
     */
    public void connectBluetooth(String BTAddress) {
        //<editor-fold defaultstate="collapsed" desc="connectBluetooth">
        if ((BTAddress != null)) {
            settings.setWifiActive(activity, true);
            btService = new BluetoothService(this, messageHandler);
            startBluetoothService(BTAddress);
        }
        //</editor-fold>
    }

    public void connectWifi() {
        //<editor-fold defaultstate="collapsed" desc="Connect Wifi">
        String host = settings.getWifiHost(activity);
        int port = settings.getWifiPort(activity);
        // Built before the reader thread starts, on the thread calling connectWifi, and later used
        // by that reader to post results.
        handler = new Handler();
        reconnecting = false;
        // An existing thread is not started twice; the state is marked connected only once its
        // link is open, as a link still opening reports itself when it opens or fails.
        if (wifiThread != null) {
            if (wifiSocket != null && wifiSocket.connected) {
                updateConnectionState(true, false);
            }
        } else {
            // Only the path that starts a new thread shows and logs the attempt line.
            final String message = getString(R.string.wifi_intento) + " " + host + ":" + port;
            writeLogFile(activity, message, 1);
            setConnectionText(message, false);
            wifiThread = new WifiConnectThread(host, port);
            wifiThread.start();
        }
        //</editor-fold>
    }

    public void setSelectionTabTag(String tag) {
        selectionTabTag = tag;
    }

    public void setFunctionsDialogTag(String tag) {
        //<editor-fold defaultstate="collapsed" desc="Set Functions Dialog Tag">
        functionsDialogTag = tag;
        //</editor-fold>
    }

    public void setThrottleTabTagCopy(String tag) {
        //<editor-fold defaultstate="collapsed" desc="Set Throttle Tab Tag Copy">
        throttleTabTagCopy = tag;
        //</editor-fold>
    }

    public void setThrottleTabTag(String tag) {
        throttleTabTag = tag;
    }

    /**
     * Establece el estado de la conexión.
     *
     * @param conectado  Estado de Conexión.
     * @param reconectar Estado de Reconexión.
     */
    private void updateConnectionState(boolean conectado, boolean reconectar) {  //! Update log when connection changes
        //<editor-fold defaultstate="collapsed" desc="Conexion Activa o Cerrada">
        new AppPreferences().setConnected(activity, conectado);
        new AppPreferences().setWifiActive(activity, false);
        invalidateOptionsMenu();

        String StatusMessage = "";
        String ConnectionMessage = "";
        String LogMessage = "";
        String Message = "";
        if (conectado) { //Actividad Abierta
            if (new AppPreferences().isWifiMode(activity)) {
                StatusMessage = "ok: " + new AppPreferences().getWifiHost(activity) + ":" + new AppPreferences().getWifiPort(activity);
                ConnectionMessage = getString(R.string.conexion_wifi_abierta);
                // Only Wi-Fi connections start the keep-alive poll; a Bluetooth connection does
                // not start it here.
                setWifiAliveTimer(true);
                LogMessage = StatusMessage;
            } else {
                ConnectionMessage = getString(R.string.bt_connected);
                LogMessage = getString(R.string.bt_connected);
            }

            // Every new connection, Bluetooth or Wi-Fi, starts by requesting the status.
            sendCommand(new SymbolFormatter().requestStatus());
            Message = "ConexionActiva ¿reconexion? " + reconectar;
        } else {    //Actividad Cerrada
            // On disconnect the session is ended and the timers stop, so no polls are sent on a
            // closed link.
            new AppPreferences().setSessionActive(activity, false);
            setInicioTimer(false);
            setConsumoTimer(false);
            setWifiAliveTimer(false);
            powerButton.setBackgroundResource(R.drawable.buttonpwroff);
            serialInText.setTextColor(ContextCompat.getColor(activity, R.color.ap_white));
            serialOutText.setTextColor(ContextCompat.getColor(activity, R.color.ap_white));
            conexionInText.setTextColor(ContextCompat.getColor(activity, R.color.ap_white));
            conexionOutText.setTextColor(ContextCompat.getColor(activity, R.color.ap_white));

            final boolean isWifi = settings.isWifiMode(activity);
            // Reconnection opens the device picker matching the current mode: Bluetooth devices or
            // the Wi-Fi dialog.
            if (reconectar) {
                final DialogFragment reconnectDialog;
                if (!isWifi) {
                    reconnectDialog = new BluetoothDevicesDialog();
                    reconnectDialog.show(getSupportFragmentManager(), "dialogbt");
                } else {
                    reconnectDialog = new WifiDialogFragment();
                    reconnectDialog.show(getSupportFragmentManager(), "dialogowifi");
                }
            }
            if (!isWifi) {
                ConnectionMessage = getString(R.string.bt_cerrado);
                LogMessage = getString(R.string.bt_cerrado);
            } else {
                ConnectionMessage = getString(R.string.conexion_wifi_cerrada);
                LogMessage = getString(R.string.conexion_wifi_cerrada);
            }
            Message = "Conexion Cerrada ¿reconexion? " + reconectar;
        }
        // The mode's open or closed line goes to the upper status text; the host line, empty
        // except on a Wi-Fi connect, goes to the lower one.
        setConnectionText(ConnectionMessage, true);
        setConnectionText(StatusMessage, false);
        logMessage(Message, __M_WARNING);
        writeLogFile(activity, LogMessage, 1);
        //</editor-fold>
    }

    private void showInfoDialog() {
        DialogFragment informationDialog = new InfoDialogFragment();
        informationDialog.show(getSupportFragmentManager(), "dialogoinformacion");
    }

    /**
     * Establece el texto de la pantalla superior o inferior.
     *
     * @param text        Texto a establecer.
     * @param comingInput True si muestra en la pantalla superior. False si muestra en la pantalla inferior.
     */
    private void showSerialText(String text, boolean comingInput) {
        //<editor-fold defaultstate="collapsed" desc="Set Serial In">
        if (settings.isPowerOn(activity)) {
            serialInText.setTextColor(ContextCompat.getColor(activity, R.color.TextSerial));
            serialOutText.setTextColor(ContextCompat.getColor(activity, R.color.TextSerial));
        } else {
            serialInText.setTextColor(ContextCompat.getColor(activity, R.color.ap_white));
            serialOutText.setTextColor(ContextCompat.getColor(activity, R.color.ap_white));
        }
        if (text != null) {
            if (comingInput) {
                serialInText.setText(text);
            } else {
                serialOutText.setText(text);
            }
        }
        //</editor-fold>
    }

    /**
     * Appends one timestamped line to a file in the app's external data folder: type 1 to the
     * communication file, 2 to the programming file, anything else to the register file.
     */
    public void writeLogFile(Context ctx, String text, int type) {  //! Write communication log file
        //<editor-fold defaultstate="collapsed" desc="writeLogFile">
        try {
            final Date currentTime = Calendar.getInstance().getTime();
            final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yy hh:mm:ss");
            final String cTime = format.format(currentTime);
            boolean dirError = false;

            try {
                final File dir = new File(String.valueOf(ctx.getExternalFilesDir(DatabaseConstants.dataFolder)));
                // The directory is checked again after mkdirs, so a failed create skips writing
                // instead of throwing on the file.
                if (!dir.exists()) {
                    dir.mkdirs();
                    logMessage("Creado direcctorio " + dir, __M_WARNING);
                }
                if (!dir.exists()) {
                    logMessage("no se pudo crear directorio", __M_ERRORS);
                    dirError = true;
                }
                if (!dirError) {
                    final File outputFile;
                    switch (type) {
                        default:
                            outputFile = new File(dir, DatabaseConstants.registerFileName);
                            break;
                        case 1:
                            outputFile = new File(dir, DatabaseConstants.comFileName);
                            break;
                        case 2:
                            outputFile = new File(dir, DatabaseConstants.programFileName);
                            break;

                    }
                    if (!outputFile.exists()) {
                        outputFile.createNewFile();
                        logMessage("Creado archivo " + outputFile, __M_WARNING);
                    }
                    // Opened in append mode and closed per call, so each line is on disk before
                    // the method returns; any failure is only logged.
                    final FileOutputStream fOut = new FileOutputStream(outputFile, true);
                    fOut.write((cTime + ": " + text + System.getProperty("line.separator")).getBytes());
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("AP.error", "" + e);
        }
        //</editor-fold>
    }

    /**
     * Colours the status lines by connection state, sets the upper or lower line, and logs the
     * text even when it is null.
     */
    public void setConnectionText(String text, boolean comingInput) {  //! Refresh serial text log
        //<editor-fold defaultstate="collapsed" desc="setConnectionText">
        if (settings.isConnected(activity)) {
            conexionInText.setTextColor(ContextCompat.getColor(activity, R.color.TextSerial));
            conexionOutText.setTextColor(ContextCompat.getColor(activity, R.color.TextSerial));
        } else {
            conexionInText.setTextColor(ContextCompat.getColor(activity, R.color.ap_white));
            conexionOutText.setTextColor(ContextCompat.getColor(activity, R.color.ap_white));
        }

        if (text != null) {
            if (comingInput) {
                conexionInText.setText(text);
            } else {
                conexionOutText.setText(text);
            }
        }
        logMessage(text, __M_INFO);
        //</editor-fold>
    }

    /**
     * Shows the disconnected line of the connection mode and refreshes the connect menu title.
     */
    public void showInitialConnectionStatus() {
        // Refreshes the menu and shows the disconnected line of the mode chosen in preferences.
        invalidateOptionsMenu();
        final String msg;
        if (new AppPreferences().isWifiMode(activity)) {
            msg = getString(R.string.wifi_desconectado);
        } else {
            msg = getString(R.string.bt_none_paired);
        }
        setConnectionText(msg, true);
    }

    //<editor-fold defaultstate="collapsed" desc="Actualizar Consumo">
    public void showCurrent(double consumo) {
        final String CurrentMessage;
        final DecimalFormat calculoConsumo = new DecimalFormat("0.000");
        // Example: a reading of 512 gives 512 / 1024 * 5 / 0.5 = 5.000, shown with three decimals
        // as "5.000mA".
        CurrentMessage = calculoConsumo.format((consumo / 1024 * 5 / 0.5)) + "mA";
        notifyThrottleCurrent(CurrentMessage);
    }
    //</editor-fold>

    public void sendIfConnected(String valor) {
        if (settings.isConnected(activity)) {
            sendCommand(valor);
            echoPending = true;
        }
    }

    /**
     * Kept until an "O" or "X" reply needs it to rebuild the confirm dialog for the same
     * accessory.
     */
    public void setDesvioState(int address, int subAddress, int state) { //! Store the state of the turnout just set

        desvioAddress = address;
        desvioSubAddress = subAddress;
        desvioState = state;
    }

    /**
     * parseMessage returns "-1" for a reply it cannot read, which shows the selection error; any
     * other value goes to the throttle tab and may be echoed once.
     */
    public void handleThrottleResponse(String reply) {
        String dato = new ErrorMessageParser().parseMessage(activity, reply);
        if (!dato.equals("-1")) {
            notifyThrottleValue(dato);
            if (echoPending) {
                showSerialText("<T" + dato + ">", true);
                echoPending = false;
            }
        } else {
            showSerialText(getString(R.string.Error_seleccion), true);
        }
    }

    //region Timers
    public void setConsumoTimer(boolean start) {
        //<editor-fold defaultstate="collapsed" desc="setConsumoTimer">
        if (start) {
            logMessage("Timer consumo encendido", __M_WARNING);
            if (new AppPreferences().getEnviaConsumo(activity)) {
                // A cancelled java.util.Timer cannot be scheduled again, so each start makes a new
                // one; a running one is cancelled first, else it would keep polling unreferenced.
                if (consumoTimer != null) {
                    consumoTimer.cancel();
                }
                consumoTimer = new Timer();

                consumoTask = new TimerTask() {
                    private void sendPoll() {
                        // sendCommand keeps "<c>" polls off screen and out of the log.
                        sendCommand("<c>");
                    }

                    @Override
                    public void run() {
                        consumoHandler.post(this::sendPoll);
                    }
                };

                // First poll after 3 s, then one "<c>" every 5 s until stopped.
                consumoTimer.schedule(consumoTask, 3000, 5000);
            }
        } else {
            logMessage("Timer Consumo apagado", __M_WARNING);
            if (consumoTimer != null) {
                consumoTimer.cancel();
                consumoTimer = null;
            }
        }
        //</editor-fold>
    }

    /**
     * Single exit for all outgoing commands: handles the monitor's close signal, gates on
     * connection, applies special cases and picks Bluetooth or Wi-Fi by preference.
     */
    public void sendCommand(String command) {
        // "EXIT" is the monitor's own signal that it closes, connected or not: it is not sent.
        if (command.equals("EXIT")) {
            listening = false;
            return;
        }
        // Empty commands and any command while disconnected are dropped silently.
        if (!command.equals("") && settings.isConnected(activity)) {
            String outgoing = command;
            switch (outgoing) {
                case "<e>":
                    // "<e>" goes out only once confirmedClear is set. Otherwise a confirm dialog
                    // opens and an empty string is passed on instead. The dialog's accept sets the
                    // flag and sends the erase again; the flag is cleared so each erase asks.
                    if (!confirmedClear) {
                        askClearMemory();
                        outgoing = "";
                    }
                    confirmedClear = false;
                    break;
                case "<s>":
                    // Marks the link busy for status requests; the "p" reply in processReceived
                    // clears it.
                    settings.setBusy(activity, true);
                    break;
            }
            logMessage("Enviando: " + outgoing, __M_INFO);
            if (!outgoing.equals("<c>")) {
                showSerialText(outgoing, false);
                writeLogFile(activity, "-> " + outgoing, 1);
            }
            // Bluetooth mode uses btService, which must have been created by connectBluetooth;
            // Wi-Fi mode passes the line to sendRaw.
            if (!new AppPreferences().isWifiMode(activity)) {
                btService.sendMessage(outgoing);
            } else {
                sendRaw(outgoing);
            }
        }
    }

    /**
     * Writes one line to the Wi-Fi link: a null line, a disconnected state or a missing WebSocket
     * client drop it; send errors are only logged.
     */
    void sendRaw(final String line) {
        if (line == null) return;
        if (!new AppPreferences().isConnected(activity)) return;
        if (new AppPreferences().isWebSocketMode(activity)) {
            if (webSocketClient == null) return;
            try {
                webSocketClient.send(line);
            } catch (Exception e) {
                Log.d("AP.error", "Error: " + e);
            }
        } else {
            try {
                // A null socket raises NullPointerException, which is caught and logged instead of
                // crashing the caller.
                wifiSocket.sendLine(line);
            } catch (NullPointerException e) {
                logMessage("error al enviar datos" + e, __M_ERRORS);
            }
        }
    }

    /**
     * Sends the database start list one entry at a time on a timer and stops itself after the last
     * entry; an empty list shows a toast and stops instead.
     */
    public void setInicioTimer(boolean start) {
        final String logText;
        if (start) {
            if (inicioList.size() != 0) {
                // A second power-on reply while the list runs replaces the timer: the running one
                // is cancelled first and the list goes on from inicioIndex.
                if (inicioTimer != null) {
                    inicioTimer.cancel();
                }
                inicioTimer = new Timer();
                inicioTask = new TimerTask() {
                    private void sendInicioStep() {
                        final String message;
                        // Runs on the main thread via inicioHandler, so inicioIndex and inicioList
                        // are only touched there.
                        message = new CommandBuilder().buildCommand(activity, inicioIndex, inicioList);
                        sendCommand(message);
                        inicioIndex++;

                        // The step runs out once every entry was sent, then resets the index and
                        // stops the timer.
                        if (inicioIndex >= inicioList.size()) {
                            inicioIndex = 0;
                            setInicioTimer(false);
                        }
                    }

                    @Override
                    public void run() {
                        inicioHandler.post(this::sendInicioStep);
                    }
                };
                // Example: with three entries they are sent at 3 s, 5 s and 7 s after start, then
                // the index returns to 0 and the timer is cancelled.
                inicioTimer.schedule(inicioTask, 3000, 2000);
            } else {
                new DatabaseLocator().showToast(activity, getString(R.string.ap_listainiciovacia));
                setInicioTimer(false);
            }
            logText = "timer inicio encendido";
        } else {
            if (inicioTimer != null) {
                inicioIndex = 0;
                // Tells the throttle tab the start sequence stopped; this runs only when a timer
                // existed.
                notifyThrottleValue("apagainicio");
                inicioTimer.cancel();
                inicioTimer = null;
            }
            logText = "timer inicio apagado";
        }
        logMessage(logText, __M_WARNING);
    }

    /**
     * Sends "<c>" every 15 s, first after 15 s; stopping cancels and drops the timer, and
     * sendCommand still drops polls while disconnected.
     */
    public void setWifiAliveTimer(boolean start) {  //! configure Wifi timer refresh
        //<editor-fold defaultstate="collapsed" desc="setWifiAliveTimer">
        final String logText;
        if (start) {
            // A running keep-alive is cancelled first, else it would keep polling unreferenced.
            if (wifiAliveTimer != null) {
                wifiAliveTimer.cancel();
            }
            wifiAliveTimer = new Timer();
            wifiAliveTask = new TimerTask() {
                private void sendWifiAlive() {
                    sendCommand("<c>");
                }

                @Override
                public void run() {
                    wifiAliveHandler.post(this::sendWifiAlive);
                }
            };

            wifiAliveTimer.schedule(wifiAliveTask, 15000, 15000);
            logText = "TimerWifiAlive Activado";
        } else {
            if (wifiAliveTimer != null) {
                wifiAliveTimer.cancel();
                wifiAliveTimer = null;
            }
            logText = "timer wifiAlive apagado";
        }
        logMessage(logText, __M_WARNING);
        //</editor-fold>
    }
    //endregion

    //region Menu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //<editor-fold defaultstate="collapsed" desc="Menu Opciones">
        int titleId = R.string.menu_desconectar;
        MenuItem item;
        final boolean isConnected = settings.isConnected(activity);
        if (!isConnected && !new AppPreferences().isAutoReconnect(activity)) {
            if (!new AppPreferences().isWifiMode(activity)) {
                titleId = R.string.menu_conectarBT;
                item = menu.findItem(R.id.action_Conectar);
            } else {
                titleId = R.string.menu_conectar_wifi;
                item = menu.findItem(R.id.action_Conectar);
            }
        } else {
            item = menu.findItem(R.id.action_Conectar);
        }

        item.setTitle(getString(titleId));
        return super.onPrepareOptionsMenu(menu);
        //</editor-fold>
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //<editor-fold defaultstate="collapsed" desc="Clic Botones del Menú">
        final boolean autoReconnect;
        DialogFragment dialog;
        final int itemId = item.getItemId();
        // The connect item toggles: when connected it closes the link for the mode and reopens the
        // picker only with auto-reconnect on; when disconnected it always opens the picker.
        if (itemId == R.id.action_Conectar) {
            final boolean isConnected = settings.isConnected(activity);
            autoReconnect = new AppPreferences().isAutoReconnect(activity);
            if (!new AppPreferences().isWifiMode(activity)) {
                if (isConnected) {
                    stopBluetooth();
                    setConnectionText(getString(R.string.bt_none_paired), false);
                    if (autoReconnect) {
                        dialog = new BluetoothDevicesDialog();
                        dialog.show(getSupportFragmentManager(), "dialogobt");
                    }
                } else {
                    dialog = new BluetoothDevicesDialog();
                    dialog.show(getSupportFragmentManager(), "dialogobt");
                }
            } else {
                if (isConnected) {
                    if (new AppPreferences().isWebSocketMode(activity)) {
                        if (webSocketClient != null) {
                            disconnectWebSocket();
                        }
                    } else {
                        disconnectWifi();
                    }
                    setConnectionText(activity.getString(R.string.wifi_desconectado) + " " + settings.getWifiHost(activity), false);
                    if (autoReconnect) {
                        dialog = new WifiDialogFragment();
                        dialog.show(getSupportFragmentManager(), "dialogowifi");

                    }
                } else {
                    dialog = new WifiDialogFragment();
                    dialog.show(getSupportFragmentManager(), "dialogowifi");

                }
            }
            return true;
        } else if (itemId == R.id.action_acercade) {
            dialog = new AboutDialogFragment();
            dialog.show(getSupportFragmentManager(), "AcercaDeDialog");
            return true;
        } else if (itemId == R.id.action_Dialogo_Menu) {
            dialog = new MenuOpcionesDialogFragment();
            dialog.show(getSupportFragmentManager(), "DialogoMenuOpciones");
            return true;
        } else if (itemId == R.id.action_imp_exp) {
            // The export/import dialog is shown when permission is already granted.
            final StoragePermissions helper = new StoragePermissions();
            if (!helper.hasStoragePermission(activity)) {
                helper.requestStoragePermission(activity);
            } else {
                logMessage("Ya tienes permiso", __M_WARNING);
                dialog = new ExportImportDialog();
                dialog.show(getSupportFragmentManager(), "DialogoExpImpo");
            }
            return true;
        } else if (itemId == R.id.action_informacion) {
            showInfoDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //</editor-fold>

    public void showDesvioConfirm(int address, int subAddress, int state) {
        //<editor-fold defaultstate="collapsed" desc="showDesvioConfirm">
        final int prioridad;
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_si_no);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // The priority is read when the dialog is built, so the yes button resends with the mode
        // in force at that moment even if priority changes later.
        prioridad = (settings.getCurrentPriority(activity));
        final TextView titulo = dialog.findViewById(R.id.Text_dialogoSiNoTitulo);
        final TextView info = dialog.findViewById(R.id.Text_dialogoSiNoInfo);
        final Button yesButton = dialog.findViewById(R.id.BTNDialogoDesviosSi);
        final Button noButton = dialog.findViewById(R.id.BTNDialogoDesviosNo);
        titulo.setText(getString(R.string.DDtituloadvertencia));
        info.setText(getString(R.string.DDmensaje3));
        // "Yes" resends the accessory's definition and store command through sendSwitchCommand,
        // which also closes this dialog.
        yesButton.setOnClickListener(view -> sendSwitchCommand(prioridad, address, subAddress, state, dialog, view));

        noButton.setOnClickListener(view -> dismissDialogView(dialog, view));

        dialog.show();
        //</editor-fold>
    }

    @Override
    public void onResume() {
        ///! Called each time the app is started/re-opened
        super.onResume();

        // Only logs the connection flag, reader thread and reconnect flag; resuming does not
        // reconnect.
        logMessage("OnR Conexion: " + new AppPreferences().isConnected(activity) + " conexion: " + wifiThread + " Reconectar? " + reconnecting, __M_WARNING);
    }

    public String getSelectionTabTag() {
        return selectionTabTag;
    }
    public String getThrottleTabTag() {
        return throttleTabTag;
    }

}
