/*
 * Shows a serial monitor dialog that sends text commands through the main activity and displays
 * the replies. Incoming text is appended to the static rxMessage by setLastReceived. While
 * polling, a timer posts a task to the main thread every 100 ms; the task splits that buffer into
 * records, formats H, Q and Y records through DccBluetoothActivity.formatDbRecord into the monitor
 * view, and empties the buffer. Each list button fills the command field, stores a priority and an
 * operation type in AppPreferences, and sends a request. createDialog starts polling when the
 * monitor preference is on, and onDestroy sends EXIT and then stops polling.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.backup.AppPreferences;
import app.bluetooth.DccBluetoothActivity;
import app.format.SymbolFormatter;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class SerialMonitorDialog extends DialogFragment {
    private TextView monitorText;
    SymbolFormatter symbolFormatter;
    Context context;
    /**
     * Toggle for the info button: false means the next press opens the info dialog, and true means
     * it clears the info text.
     */
    boolean info = false;
    /**
     * Counts spinner selection callbacks so that the first callback, which fires when the adapter
     * is attached, does not overwrite the command field.
     */
    int cont = 0;
    /**
     * Static, so text received through any instance gathers in one buffer until the posted polling
     * task reads and clears it on the main thread.
     */
    public static String rxMessage = "";
    TimerTask timerTask;
    private boolean sendData = false;

    /**
     * The timer is static, so it is shared by every instance of this dialog; setPolling(true)
     * cancels it and replaces it with a new one each time.
     */
    private static Timer timer = new Timer();
    /**
     * Bound to the main looper so that the timer thread can hand work to the UI thread, where
     * monitorText may be touched.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    private void showSerialInfoDialog() {
        Dialog myDialog = new Dialog(getActivity());
        myDialog.setContentView(R.layout.dialog_solo_texto);
        logMessage("Abriendo actualizar Item...");

        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Titulo:
        TextView txtTitulo = myDialog.findViewById(R.id.Texto_titulo_vario);
        txtTitulo.setText(getContext().getString(R.string.infotitulomoinitorserial));

        //Información:
        TextView txtInfo = myDialog.findViewById(R.id.Texto_vario);
        txtInfo.setText(getContext().getString(R.string.infomoinitorserial));

        myDialog.show();
    }

    private void appendText(String txt, boolean salto) {
        // With salto true a newline is added after the text. The polling code passes false in
        // every call.
        String mensaje = (salto)?txt + "\n" : txt;
        monitorText.append(mensaje);

    }

    private void onSendClick(EditText txtCommand, View v){
        // Wraps the typed text in angle brackets, so typing s sends "<s>" and an empty field sends
        // "<>".
        String txt = "<" + txtCommand.getText().toString() + ">";
        sendToActivity(txt);
        sendData=true;
    }

    private void onCommandTClick(EditText txtCommand, View v) {
        // Each list button stores its own priority (101, 102, 103, 105) and an operation type
        // before sending. It shows the command letter in the field and sends the request text
        // built by SymbolFormatter, not the field contents.
        new AppPreferences().setPriority(context, 101);
        new AppPreferences().setOperationType(context, 0);
        txtCommand.setText("T");
        String txt = symbolFormatter.listTurnouts();
        sendToActivity(txt);
    }

    private void onCommandSClick(EditText txtCommand, View v) {
        new AppPreferences().setPriority(context, 102);
        new AppPreferences().setOperationType(context, 0);
        txtCommand.setText("S");
        String txt = symbolFormatter.listSensors();
        sendToActivity(txt);
    }

    private void onCommandZClick(EditText txtCommand, View v) {
        new AppPreferences().setPriority(context, 103);
        new AppPreferences().setOperationType(context, 0);
        txtCommand.setText("Z");
        String txt = symbolFormatter.listOutputs();
        sendToActivity(txt);
    }

    private void onCommandSmallSClick(EditText txtCommand, View v) {
        new AppPreferences().setPriority(context, 105);
        new AppPreferences().setOperationType(context, 5);
        txtCommand.setText("s");
        String txt = symbolFormatter.requestStatus();
        sendToActivity(txt);
    }

    private void onClearClick(View v) {
        monitorText.setText("");
    }

    private void onInfoToggleClick(TextView txtinfo, View v) {
        // Presses alternate: one opens the info dialog, and the next only clears the given text
        // view.
        if (!info){
            info = true;
            showSerialInfoDialog();
        }else {
            info = false;
            txtinfo.setText("");
        }
    }

    private void logMessage(String msg){
        if (msg != null){
            Log.i("Dial M.Serial", msg);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    public Dialog createDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_monitor_serial);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them to the dialog. setCanceledOnTouchOutside
        // asks for an outside touch to cancel the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        symbolFormatter = new SymbolFormatter();
        // Captured once here and used later by the button handlers and the timer task for
        // preference calls.
        context = getContext();

        // Relación de los elementos gráficos del dialog
        Button BT_Desvios = dialog.findViewById(R.id.btnListadoDesvios);
        Button BT_Sensores = dialog.findViewById(R.id.btnListadoSensores);
        Button BT_Salidas = dialog.findViewById(R.id.btnListadoSalidas);
        Button BT_ModoCentral = dialog.findViewById(R.id.btnEstadoCentral);
        Button BT_Limpiar = dialog.findViewById(R.id.btnLimpiarMonitorSerial);
        Button BT_Enviar = dialog.findViewById(R.id.btnSendMonitorSerial);
        Button BT_Info = dialog.findViewById(R.id.btnInformacionmonitorserial);
        Spinner spListadoComandos = dialog.findViewById(R.id.MSlistadoComandos);
        EditText txtCommand = dialog.findViewById(R.id.inputCommandMonitorSerial);
        monitorText = dialog.findViewById(R.id.CustomTab1MonitorSerial);
        monitorText.setMovementMethod(new ScrollingMovementMethod());

        ArrayAdapter<CharSequence> comandosAdapter;
        comandosAdapter = ArrayAdapter.createFromResource(requireContext(), R.array.comandosunaletrainfo, R.layout.spinner_text);
        comandosAdapter.setDropDownViewResource(R.layout.spinner_monitor);
        spListadoComandos.setAdapter(comandosAdapter);
        spListadoComandos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                cont = cont + 1;
                // Skips the first selection callback. After that, any index from 1 up copies the
                // entry at the same position of comandosunaletra into the command field, so the
                // two string arrays must line up; index 0 leaves the field unchanged.
                if (cont > 1) {
                    String[] comandos = getResources().getStringArray(R.array.comandosunaletra);
                    if (index >= 1) {
                        txtCommand.setText(comandos[index]);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                txtCommand.setText("");
            }
        });

        txtCommand.setText("");//clean the field

        TextView TxtInfo = dialog.findViewById(R.id.txtinformacionmonitorserial);
        TxtInfo.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        BT_Enviar.setOnClickListener(v -> onSendClick(txtCommand, v));
        BT_Desvios.setOnClickListener(v -> onCommandTClick(txtCommand, v));
        BT_Sensores.setOnClickListener(v -> onCommandSClick(txtCommand, v));
        BT_Salidas.setOnClickListener(v -> onCommandZClick(txtCommand, v));
        BT_ModoCentral.setOnClickListener(v -> onCommandSmallSClick(txtCommand, v));
        BT_Limpiar.setOnClickListener(v -> onClearClick(v));
        BT_Info.setOnClickListener(v -> onInfoToggleClick(TxtInfo, v));

        //Si la conexión serial está activa, se activa el timer de lectura
        if(new AppPreferences().getMonitor(context)){
            setPolling(true);
        }
        return dialog;
    }

    public void setLastReceived(String rx){
        logMessage(rx);
        // The trailing newline serves as a record separator when the polling task splits the
        // buffer.
        rxMessage = rxMessage + rx + "\n";
    }

    //envía comando a Actividad_Principal
    public void sendToActivity(String txt){
        Actividad_Principal activity = (Actividad_Principal) getActivity();
        if (activity != null) {
            activity.sendCommand(txt);
        }
    }

    public void setPolling(boolean estado){
        if (estado){
            logMessage("timer monitor encendido");
            // Cancelling the previous static timer first means that repeated calls, or a second
            // dialog instance, leave only one polling task running. A cancelled Timer cannot be
            // scheduled again, so a new one is created.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                private void processReceived (){
                    String[] records, words;
                    int i, j;

                    if (new AppPreferences().getMonitor(context)) {
                        // Text that contains the marker is appended as is; other text is split
                        // into records on ">" and on the line ending each reply, and each record
                        // into words on spaces.
                        if (!rxMessage.equals("")) {
                            if(!rxMessage.contains("iDCC")){
                                // Splits on any run of ">" and newline characters. For example,
                                // "<H 1 0>", a newline and "<Q 5>" give the records "<H 1 0" and
                                // "<Q 5". Their first words "<H" and "<Q" still contain the
                                // letters tested below.
                                records = rxMessage.split("[>\n]+");
                                // Each row has 40 slots, so positions a record doesn't fill stay
                                // null. A record with more words gets a row sized to fit.
                                String[][] recordWords = new String[records.length][40];
                                for (i = 0; i <= records.length - 1; i++) {
                                    words = records[i].split(" ");
                                    if (words.length > recordWords[i].length) {
                                        recordWords[i] = new String[words.length];
                                    }
                                    for (j = 0; j <= words.length - 1; ++j) {
                                        recordWords[i][j] = words[j];
                                    }
                                    // Only the first word is tested, in the order H, Q, Y, so a
                                    // first word holding several of these letters takes the first
                                    // match. An H record is formatted only when its sixth slot is
                                    // null, meaning it had at most five words; "<H 1 0" is
                                    // therefore shown with type 1.
                                    if (recordWords[i][0].contains("H")) {
                                        if (recordWords[i][5] == null) {
                                            appendText(new DccBluetoothActivity().formatDbRecord(getContext(), recordWords, i, 1), false);
                                        }
                                    } else if (recordWords[i][0].contains("Q")) {
                                        appendText(new DccBluetoothActivity().formatDbRecord(getContext(), recordWords, i, 3), false);
                                    } else if (recordWords[i][0].contains("Y")) {
                                        appendText(new DccBluetoothActivity().formatDbRecord(getContext(), recordWords, i, 2), false);
                                    } else {
                                        logMessage(recordWords[i][0]);
                                    }
                                }
                            } else {
                                appendText(rxMessage, false);
                            }
                        }
                        // The buffer is cleared after every tick while serial is enabled;
                        // setLastReceived appends what arrives between two ticks.
                        rxMessage = "";
                    }
                }

                @Override
                public void run() {
                    // run executes on the timer's background thread, so it only posts
                    // processReceived to the main-thread handler, where appendText can update the
                    // view.
                    handler.post(this::processReceived);
                }
            };
            // The first tick comes after 500 ms, then one every 100 ms until the timer is
            // cancelled.
            timer.schedule(timerTask, 500, 100);
        }else{
            // Setting the static timer to null makes a later setPolling(true) skip its cancel.
            // Calling setPolling(false) when there is no timer does nothing.
            if(timer!=null){
                logMessage("timer monitor apagado");
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    public void onDestroy(){
        //informar a la actividad que se cerrará
        sendToActivity("EXIT");
        setPolling(false);
        super.onDestroy();
    }
}
