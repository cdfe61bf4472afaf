/*
 * Builds, sends and shows command strings that write or read a numbered CV for a chosen loco
 * address, in main-track or programming-track form and as a byte or a single-bit write. Checkbox
 * listeners keep the progMode, readMode and bitMode fields and the visible sections in step.
 * Button handlers check the typed input and then call buildCommand, which picks a SymbolFormatter
 * method from those three fields, sends the text through the hosting Actividad_Principal when
 * AppPreferences reports a connection, logs it, and returns what txtCommand shows. The loco is
 * chosen from the DccDatabase list through a dialog, and its address is saved in AppPreferences
 * and restored when the view is created. A Timer polls on the main thread and moves the static
 * pendingAddress and pendingValue, filled by the public setters, into the views.
 */
package app.programming;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter.LocomotiveDataAdapter;

import app.backup.AppPreferences;

import app.database.DccDatabase;

import app.dialog.CalculatorDialog;

import app.format.SymbolFormatter;

import app.graphics.ImageDecoder;

import app.model.LocomotiveItem;

public class ProgrammingFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Address waiting to be loaded into the custom form by the poll; -1 means none is waiting. It
     * is static, so it is shared by every instance of this fragment.
     */
    public static int pendingAddress = -1;
    /**
     * Read result waiting to be shown by the poll; the empty string means nothing has arrived yet.
     */
    public static String pendingValue = "";
    private CheckBox checkMainTrack, checkProgTrack, checkReadMode, checkByteMode, checkBitMode;
    private EditText editCvNumber, editValue, editReadCv, editBit;
    private TextView txtDcc, txtName, txtReadValue, txtCommand;
    private ImageView imgSelected;
    /**
     * The values stored in progMode and compared against it; they are static but not final.
     */
    public static int modeMain = 0;
    public static int modeProg = 1;
    private AppPreferences preferences;
    /**
     * Address of the selected loco, or -1 when no loco is selected; main-track writes are refused
     * while it is -1.
     */
    private int selectedDcc = -1;
    /**
     * These three flags are the only input buildCommand uses to choose which command form to
     * build.
     */
    private boolean bitMode = false;
    private boolean readMode = false;
    private int progMode = modeMain;
    private Context context;
    private LinearLayout layoutRead, layoutWrite, layoutBit, layoutByte, layoutLoco;

    private SymbolFormatter packetBuilder;
    DccDatabase database;
    ArrayList<LocomotiveItem> decoders;
    LocomotiveDataAdapter locoAdapter;

    /**
     * Static, so every instance shares one timer; setPollingEnabled(true) replaces it, and
     * setPollingEnabled(false) cancels it and sets it to null.
     */
    private static Timer timer = new Timer();
    TimerTask timerTask;
    Handler handler = new Handler(Looper.getMainLooper());
    int interval = 200;
    /**
     * TimerTask.run executes on the timer's own thread, so the poll is posted here so that it
     * touches views only on the main thread.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * CV number taken from the spinner, starting at 1; onItemSelected keeps it up to date.
     */
    private int cvSelection = 1;

    /**
     * Unchecking read mode through updateModeLayout(false) fires onReadModeChecked(false) if the
     * box was checked, which clears readMode. Listeners run again only when a box actually changes
     * state, so the chain of setChecked calls settles.
     */
    private void onProgTrackChecked(CompoundButton button, boolean isChecked) {
        progMode = isChecked ? modeProg : modeMain;
        updateModeLayout(false);
    }

    /**
     * The read section is shown and the write section is hidden while isChecked is true; on the
     * main track the loco section is hidden as well.
     */
    private void onReadModeChecked(CompoundButton button, boolean isChecked) {
        readMode = isChecked;
        updateModeLayout(isChecked);
    }

    /**
     * The byte and bit boxes are kept opposite. For example, unchecking byte sets bitMode to true,
     * shows the bit section and checks the bit box; onBitChecked then sets the byte box to false,
     * which it already is, so nothing fires again.
     */
    private void onByteChecked(CompoundButton button, boolean isChecked) {
        bitMode = !isChecked;
        applyBitByteLayout(bitMode);
        checkBitMode.setChecked(bitMode);
    }

    /**
     * The layout is not changed here; it changes through onByteChecked, which fires when the byte
     * box below actually changes.
     */
    private void onBitChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            bitMode = true;
            checkByteMode.setChecked(false);
        } else {
            bitMode = false;
            checkByteMode.setChecked(true);
        }
    }

    /**
     * Writes the typed value to the CV chosen in the spinner, always in byte mode. A loco address
     * is needed unless the programming track is checked. Accepted values run from 0 to 255;
     * Integer.parseInt throws on text that is not a plain integer.
     */
    private void onWriteCvClicked(EditText editText, View view) {
        String dataCV;
        int trueDataCV;
        dataCV = editText.getText().toString();
        if (dataCV.equals("")) {
            showEmptyValueError();
        } else if ((checkProgTrack.isChecked() == false) && (selectedDcc == -1)) {
            txtCommand.setText("");
            showNoDccError();
        } else {
            trueDataCV = Integer.parseInt(dataCV);
            if (trueDataCV < 0) {
                showInvalidValueError();
            } else if (trueDataCV >= 256) {
                showTooLargeError();
            } else {
                // bitMode is cleared just for this call so that buildCommand picks a byte form,
                // and it is then restored from the bit checkbox. For example, spinner position 2
                // gives cvSelection 3, and a value of 5 gives buildCommand(selectedDcc, 3, 5, 0).
                bitMode = false;
                txtCommand.setText(buildCommand(selectedDcc, cvSelection, trueDataCV, 0));
                bitMode = checkBitMode.isChecked();
            }
        }
    }

    private void onCustomInfoClicked(View view) {
        showLongToast(getString(R.string.tabPROG_cv_custom));
    }

    private void onSendCustomClicked(View view) {
        sendCustomCommand();
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void showLongToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    private void logInfo(String text) {
        Log.i("TAB_Prog", text);
    }

    private void logWarning(String text) {
        Log.w("T.Prog.COM", text);
    }

    /**
     * The hidden section gets width 0 and the other gets WRAP_CONTENT. Each params object has to
     * be set on its view again for the change to take effect.
     */
    private void applyBitByteLayout(boolean bitVisible) {
        LinearLayout.LayoutParams bitParams = (LinearLayout.LayoutParams) layoutBit.getLayoutParams();
        LinearLayout.LayoutParams byteParams = (LinearLayout.LayoutParams) layoutByte.getLayoutParams();
        if (bitVisible) {
            byteParams.width = 0;
            layoutByte.setLayoutParams(byteParams);
            bitParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            byteParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutByte.setLayoutParams(byteParams);
            bitParams.width = 0;
        }
        layoutBit.setLayoutParams(bitParams);
    }

    private void showNoDccError() {
        showToast(getResources().getString(R.string.tabPROG_error_1_1));
    }

    private void showEmptyError() {
        showToast(getResources().getString(R.string.tabPROG_error_1_2));
    }

    private void showEmptyValueError() {
        showToast(getResources().getString(R.string.tabPROG_error_1_3));
    }

    private void showEmptyBitError() {
        showToast(getResources().getString(R.string.tabPROG_error_1_4));
    }

    private void showInvalidValueError() {
        showToast(getResources().getString(R.string.error_2));
    }

    private void showCvRangeError() {
        showToast(getResources().getString(R.string.error_3));
    }

    private void showTooLargeError() {
        showToast(getResources().getString(R.string.error_4));
    }

    /**
     * Reads the CV typed in the read field; values 1 to 1023 pass. The priority of 110 is saved on
     * every call, even when the input is then rejected. Integer.parseInt throws on text that is
     * not a plain integer.
     */
    private void readCv() {
        String dataCV;
        int trueDataCV;
        dataCV = editReadCv.getText().toString();
        new AppPreferences().setPriority(context, 110);
        if (dataCV.equals("")) {
            showEmptyError();
        } else {
            trueDataCV = Integer.parseInt(dataCV);
            if (trueDataCV <= 0) {
                showInvalidValueError();
            } else if (trueDataCV >= 1024) {
                showCvRangeError();
            } else {
                // readMode stays true after this call, so later builds keep using the read forms
                // until the read box is toggled.
                readMode = true;
                // The value and bit arguments are 0 because the read forms in buildCommand use
                // only the CV number.
                txtCommand.setText(buildCommand(selectedDcc, trueDataCV, 0, 0));
            }
        }
    }


    /**
     * Checks every field before building, so one click can show several error toasts. The address
     * check runs only on the main track. Limits: address 1 to 29999, CV 1 to 999, value 0 to 255,
     * and in bit mode bit 0 to 7.
     */
    private void sendCustomCommand() {
        String dataCV = editCvNumber.getText().toString();
        String dataValue = editValue.getText().toString();
        String stringBit = editBit.getText().toString();
        int trueDataCV = 0;
        int trueDataValue = 0;
        boolean error = false;
        int bit = 0;
        if ((progMode == modeMain)) {
            if (selectedDcc == -1) {
                showNoDccError();
                logInfo("Error no DCC: trueData DCC: " + selectedDcc);
                error = true;
            } else {
                // The "----" label counts as no loco even when selectedDcc holds an address.
                if (txtDcc.getText().toString().equals("----")) {
                    showNoDccError();
                    error = true;
                } else {
                    if (selectedDcc <= 0) {
                        showInvalidValueError();
                        error = true;
                    } else if (selectedDcc >= 30000) {
                        showTooLargeError();
                        error = true;
                    }
                }
            }
        }
        if (dataCV.equals("")) {
            showEmptyError();
            error = true;
        } else {
            // The field is read a second time here; it holds the same text as dataCV.
            trueDataCV = Integer.parseInt(editCvNumber.getText().toString());
            if (trueDataCV <= 0) {
                showInvalidValueError();
                error = true;
            } else if (trueDataCV >= 1000) {
                showTooLargeError();
                error = true;
            }
        }
        if (dataValue.equals("")) {
            showEmptyValueError();
            error = true;
        } else {
            trueDataValue = Integer.parseInt(editValue.getText().toString());
            if (trueDataValue < 0) {
                showInvalidValueError();
                error = true;
            } else if (trueDataValue >= 256) {
                showTooLargeError();
                error = true;
            }
        }
        // The bit is checked only in bit mode; in byte mode it stays 0 and the bit field is
        // ignored.
        if (bitMode) {
            if (stringBit.equals("")) {
                showEmptyBitError();
                error = true;
            } else {
                bit = Integer.parseInt(editBit.getText().toString());
                if (bit < 0) {
                    showInvalidValueError();
                    error = true;
                } else if (bit >= 8) {
                    showTooLargeError();
                    error = true;
                }
            }
        }
        logInfo("ERROR: " + error);
        if (error == false) {
            // For example, on the main track with address 3, CV 29 and value 6 in byte mode, this
            // calls buildCommand(3, 29, 6, 0), which uses writeCvMain(3, 29, 6).
            txtCommand.setText(buildCommand(selectedDcc, trueDataCV, trueDataValue, bit));
        } else {
            txtCommand.setText("");
        }
    }

    /**
     * Shows a toast when the list is null or empty; otherwise it opens a cancelable dialog that
     * lists the stored locos. A new adapter is made each time, and a tap is passed to
     * onDecoderPicked.
     */
    private void showDecoderPicker() {
        boolean databaseEmpty = decoders == null || decoders.size() == 0;
        if (databaseEmpty) {
            Toast.makeText(getContext(), getString(R.string.base_datos_vacia), Toast.LENGTH_SHORT).show();
        } else {
            final Dialog dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.dialog_seleccion_listview_objeto);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            ListView dccList = dialog.findViewById(R.id.List);
            locoAdapter = new LocomotiveDataAdapter(getContext(), R.layout.listview_c_locomotoras, decoders);
            dccList.setAdapter(locoAdapter);
            dccList.setOnItemClickListener((parent, view, position, id) -> onDecoderPicked(dialog, parent, view, position, id));
            dialog.show();
        }
    }

    /**
     * Copies the entry's address and name into the fields and labels. The picture is replaced only
     * when the entry has image bytes, so an entry with none leaves the earlier picture showing.
     */
    private void selectDecoder(int position) {
        String name = decoders.get(position).getName();
        int dccAddress = decoders.get(position).getAddress();
        selectedDcc = dccAddress;
        txtDcc.setText(String.valueOf(dccAddress));
        txtName.setText(name);
        byte[] photoBytes = decoders.get(position).getImage();
        if (photoBytes != null) {
            Bitmap bitmap = new ImageDecoder().decode(photoBytes);
            imgSelected.setImageBitmap(bitmap);
        }
    }

    /**
     * Shows a section by giving it height WRAP_CONTENT and hides it with height 0. On the main
     * track, read mode shows only the read section, and write mode shows the loco and write
     * sections. On the programming track the loco section is always hidden. The checkboxes are set
     * to match progMode and the argument.
     */
    private void updateModeLayout(boolean readModeChecked) {
        LinearLayout.LayoutParams locoParams, readParams, writeParams;
        locoParams = (LinearLayout.LayoutParams) layoutLoco.getLayoutParams();
        readParams = (LinearLayout.LayoutParams) layoutRead.getLayoutParams();
        writeParams = (LinearLayout.LayoutParams) layoutWrite.getLayoutParams();
        if (progMode == modeMain) {
            checkMainTrack.setChecked(true);
            checkProgTrack.setChecked(false);
            if (readModeChecked) {
                locoParams.height = 0;
                readParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                writeParams.height = 0;
                checkReadMode.setChecked(true);
            } else {
                checkReadMode.setChecked(false);
                locoParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                readParams.height = 0;
                writeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            checkMainTrack.setChecked(false);
            checkProgTrack.setChecked(true);
            locoParams.height = 0;
            if (readModeChecked) {
                checkReadMode.setChecked(true);
                readParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                writeParams.height = 0;
            } else {
                checkReadMode.setChecked(false);
                readParams.height = 0;
                writeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        layoutRead.setLayoutParams(readParams);
        layoutWrite.setLayoutParams(writeParams);
        layoutLoco.setLayoutParams(locoParams);
    }

    /**
     * Nothing is logged while the fragment has no activity, because getActivity returns null then.
     */
    private void notifyMainActivity(String message) {
        Actividad_Principal mainActivity = (Actividad_Principal) getActivity();
        if (mainActivity != null) {
            mainActivity.writeLogFile(context, "Prog: " + message, 2);
        }
    }

    /**
     * selectDecoder has already copied the entry, so an entry with address -1 leaves selectedDcc
     * at -1 and shows a toast instead of saving. The dialog closes in both cases.
     */
    private void onDecoderPicked(Dialog dialog, AdapterView parent, View view, int position, long id) {
        selectDecoder(position);
        boolean regularEntry = decoders.get(position).getAddress() != -1;
        if (regularEntry) {
            selectedDcc = decoders.get(position).getAddress();
            new AppPreferences().saveSelectedDcc(context, selectedDcc);
            dialog.dismiss();
        } else {
            showLongToast(context.getString(R.string.eliminarReg));
        }
        dialog.dismiss();
    }

    private void onImageClicked(View view) {
        showDecoderPicker();
    }

    /**
     * Opens the calculator dialog under the tag "dialogoCalculadora" through the parent fragment
     * manager.
     */
    private void onCalculatorClicked(View view) {
        DialogFragment calcDialog = new CalculatorDialog();
        if (getParentFragmentManager() != null) {
            calcDialog.show(getParentFragmentManager(), "dialogoCalculadora");
        }
    }

    private void onReadClicked(View view) {
        readCv();
    }

    private void onMainTrackChecked(CompoundButton button, boolean isChecked) {
        progMode = isChecked ? modeMain : modeProg;
        updateModeLayout(false);
    }

    /**
     * Refreshes context from the activity each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        context = getActivity();
    }

    /**
     * Called from outside the fragment; the poll moves the value into the custom form on the main
     * thread.
     */
    public void setPendingAddress(int address) {
        pendingAddress = address;
    }

    /**
     * Called from outside the fragment with a read result; the poll shows it and then clears it.
     */
    public void setPendingValue(String value) {
        logInfo(value);
        pendingValue = value;
    }

    /**
     * The connection is checked again before sending. The cast means the fragment must be hosted
     * by Actividad_Principal, or a ClassCastException is thrown.
     */
    public void sendCommand(String dataString) {
        boolean serviceConnected = new AppPreferences().isConnected(context);
        if (serviceConnected) {
            Actividad_Principal mainActivity = (Actividad_Principal) getContext();
            if (mainActivity != null) {
                mainActivity.sendIfConnected(dataString);
            }
        }
    }

    /**
     * Chooses the form in this order: first track, then read or write, then byte or bit. For
     * example, on the programming track in write mode with bitMode set, CV 29, bit 5 and value 1
     * give writeCvBitProg(29, 5, 1); note that the bit position comes before the value. When there
     * is no connection, nothing is sent and the returned text starts with the no-connection
     * warning.
     */
    public String buildCommand(int dccAddress, int cvNumber, int cvValue, int bitPosition) {
        String command;
        if (progMode == modeMain) {
            if (!readMode) {
                if (!bitMode) {
                    command = packetBuilder.writeCvMain(dccAddress, cvNumber, cvValue);
                } else {
                    command = packetBuilder.writeCvBitMain(dccAddress, cvNumber, bitPosition, cvValue);
                }
            } else {
                command = packetBuilder.readCvMain(cvNumber, 100, 100);
            }
        } else {
            if (!readMode) {
                if (!bitMode) {
                    command = packetBuilder.writeCvProg(cvNumber, cvValue);
                } else {
                    command = packetBuilder.writeCvBitProg(cvNumber, bitPosition, cvValue);
                }
            } else {
                command = packetBuilder.readCvProg(cvNumber, 100, 100);
            }
        }
        logInfo(" SendProgData: " + command);
        boolean centralConnected = new AppPreferences().isConnected(context);
        if (centralConnected) {
            sendCommand(command);
        } else {
            String warning = context.getString(R.string.tabPROG_sinconexionprincipal);
            command = warning + " " + command;
        }
        notifyMainActivity(command);
        return command;
    }

    /**
     * context is set here, before onCreateView runs, because onCreateView uses it to build the
     * spinner labels and to load the saved address.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        preferences = new AppPreferences();
        packetBuilder = new SymbolFormatter();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner position 0 is CV 1, matching the labels built in onCreateView.
        cvSelection = position + 1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * When enabled, the poll starts after 500 ms and then repeats every 100 ms. When disabled, the
     * shared timer is cancelled and set to null, so a second call with false does nothing.
     */
    public void setPollingEnabled(boolean enabled) {
        if (enabled) {
            logInfo("timer programacion encendido");
            timer = new Timer();
            timerTask = new TimerTask() {
                // Runs on the main thread, posted through uiHandler. The read value is taken only
                // while AppPreferences reports a connection, and it is cleared once shown, so each
                // result appears once.
                private void poll() {
                    boolean centralConnected = false;
                    // A pending address is loaded into the custom form as a write to CV 29 with
                    // that address as the value, and then cleared.
                    if (pendingAddress != -1) {
                        editCvNumber.setText("29");
                        editValue.setText(String.valueOf(pendingAddress));
                        pendingAddress = -1;
                    }
                    boolean serviceConnected = new AppPreferences().isConnected(context);
                    if (serviceConnected) {
                        // A read value is handled only once it has arrived.
                        if (!pendingValue.equals("")) {
                            centralConnected = new AppPreferences().isConnected(context);
                            if ((centralConnected == true) && (!pendingValue.equals("")))/*los bytes tienen datos*/ {
                                logWarning("Get encendido: " + pendingValue + " ");
                                txtReadValue.setText(pendingValue);
                                pendingValue = "";
                            }
                        }
                    }
                }

                @Override
                public void run() {
                    uiHandler.post(this::poll);
                }
            };
            // A cancelled Timer cannot be scheduled again, which is why enabling always creates a
            // new one above.
            timer.schedule(timerTask, 500, 100);
        } else if (timer != null) {
            logInfo("timer monitor apagado");
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab4_programacion, container, false);
        preferences = new AppPreferences();
        packetBuilder = new SymbolFormatter();
        // Makes 256 labels, numbered 1 to 256, to match the cvSelection = position + 1 mapping in
        // onItemSelected.
        int totalCVs = 256;
        String[] cvNumbers = new String[totalCVs];
        for (int i = 0; i <= totalCVs - 1; i++) {
            cvNumbers[i] = context.getString(R.string.tabPROG_cv) + " " + (i + 1);
        }
        database = new DccDatabase(getContext(), DccDatabase.databaseName, null, 6);
        // The saved address is checked against the stored list further down before it is kept.
        selectedDcc = preferences.loadSelectedDcc(context);
        editBit = rootView.findViewById(R.id.EditBitCustom);
        editValue = rootView.findViewById(R.id.EditValorCustom);
        editCvNumber = rootView.findViewById(R.id.EditCVCustom);
        editReadCv = rootView.findViewById(R.id.ReadCV1);
        // This field supplies the value for the spinner write button; the custom form uses its own
        // fields.
        EditText editCV = rootView.findViewById(R.id.TabProgBtnEditCV);
        imgSelected = rootView.findViewById(R.id.ImgSelTab4);
        txtDcc = rootView.findViewById(R.id.TxtDCC);
        txtName = rootView.findViewById(R.id.TxtNombre);
        txtReadValue = rootView.findViewById(R.id.TxtValorLecturaEscritura);
        txtCommand = rootView.findViewById(R.id.TabProgTxtShowCommand);
        checkMainTrack = rootView.findViewById(R.id.CBViaPrincipal);
        checkProgTrack = rootView.findViewById(R.id.CBViaProgramacion);
        checkReadMode = rootView.findViewById(R.id.CBLectura);
        checkByteMode = rootView.findViewById(R.id.CBByte);
        checkBitMode = rootView.findViewById(R.id.CBbit);
        layoutRead = rootView.findViewById(R.id.LYT4leercv);
        layoutWrite = rootView.findViewById(R.id.LYt4programarCV);
        layoutByte = rootView.findViewById(R.id.LYT4Byte);
        layoutBit = rootView.findViewById(R.id.LYT4bit);
        layoutLoco = rootView.findViewById(R.id.LYlocomotoratabprogramacion);
        Button btnInfo = rootView.findViewById(R.id.BtnInfCVCustom);
        Button btnWrite = rootView.findViewById(R.id.TabProgBtnSendCV);
        Button btnSendCustom = rootView.findViewById(R.id.BtnSendCustom);
        Button btnRead = rootView.findViewById(R.id.BtnReadCV);
        Spinner spinnerCV = rootView.findViewById(R.id.TabProgSpinnerCV);
        spinnerCV.setOnItemSelectedListener(this);
        ArrayAdapter spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, cvNumbers);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_cvs);
        spinnerCV.setAdapter(spinnerAdapter);
        Button btnCalcular = rootView.findViewById(R.id.btncalculadora);
        imgSelected.setOnClickListener(this::onImageClicked);
        btnCalcular.setOnClickListener(this::onCalculatorClicked);
        // The initial layout is set before the checkbox listeners are attached, so the setChecked
        // calls inside it do not run any handlers.
        updateModeLayout(false);
        // The byte section starts visible and the bit section starts hidden, which matches bitMode
        // starting as false.
        applyBitByteLayout(false);
        checkMainTrack.setOnCheckedChangeListener(this::onMainTrackChecked);
        checkProgTrack.setOnCheckedChangeListener(this::onProgTrackChecked);
        checkReadMode.setOnCheckedChangeListener(this::onReadModeChecked);
        checkByteMode.setOnCheckedChangeListener(this::onByteChecked);
        checkBitMode.setOnCheckedChangeListener(this::onBitChecked);
        btnWrite.setOnClickListener(v -> onWriteCvClicked(editCV, v));
        btnInfo.setOnClickListener(this::onCustomInfoClicked);
        btnSendCustom.setOnClickListener(this::onSendCustomClicked);
        btnRead.setOnClickListener(this::onReadClicked);
            /*searches the database*/
            decoders = database.getLocoList(false);
            // Finds the first stored loco with the saved address and shows it. If none matches
            // (deleted or readdressed), no loco stays selected.
            if (selectedDcc != -1) {
                logInfo("DCC: " + selectedDcc);
                // selectDecoder sets the address again for a match.
                int savedDcc = selectedDcc;
                selectedDcc = -1;
                // The loop stops at the first match, so when two entries share the address, the
                // earlier one is shown.
                for (int i = 0; i <= decoders.size() - 1; i++) {
                    logInfo("Posicion: " + i + " direccion: " + decoders.get(i).getAddress());
                    if (decoders.get(i).getAddress() == savedDcc) {
                        selectDecoder(i);
                        break;
                    }
                }
            }
            // Polling starts with each new view and is stopped in onDestroy and onDestroyView.
            setPollingEnabled(true);
            return rootView;
        }

        /**
         * Stops polling when the fragment is destroyed. If onDestroyView has already cancelled the
         * timer, it is null and this does nothing.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            logInfo("ondestroy");
            setPollingEnabled(false);
        }

        /**
         * Stops polling with the view, because the poll writes into this view's fields; a new view
         * starts polling again in onCreateView.
         */
        @Override
        public void onDestroyView() {
            super.onDestroyView();
            logInfo("ondestroyview");
            setPollingEnabled(false);
        }

}
