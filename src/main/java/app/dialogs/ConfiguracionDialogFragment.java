/*
 * Builds a settings menu whose controls start from values read through AppPreferences and write
 * each change straight back through a new AppPreferences instance. createMenuConfigDialog reads
 * the stored values and wires the checkboxes, rows and buttons. Rows open showListDialog, whose
 * choice lands in onListItemSelected; the delete buttons go through showWarningDialog; the
 * database-file row leads either to a name entry or to a file picker whose result, handled in
 * onActivityResult, copies a .db file in. appContext and the TextView fields are set in
 * createMenuConfigDialog and read by the later handlers, so that method must run before any of
 * them.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.adapter.TabDbDialogAdapter;
import app.backup.AppPreferences;
import app.database.DccDatabase;
import app.dcc.DatabaseLocator;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class ConfiguracionDialogFragment extends DialogFragment {
    /**
     * Set only in createMenuConfigDialog, so after a new name is saved it still holds the name
     * that was current when the menu opened; onDbNameAccepted and onActivityResult compare against
     * it to refuse picking the same name.
     */
    private String dbFileName;
    /**
     * Filled in createMenuConfigDialog and rewritten by onListItemSelected and onActivityResult,
     * so the open menu shows a new choice without being rebuilt.
     */
    TextView tipoCentralText, nombreArchivoText, pasosText, nLocosText;
    /**
     * Null until createMenuConfigDialog assigns it; the preference handlers pass it to every
     * AppPreferences call.
     */
    Context appContext;

    /**
     * options chooses the action: 1 deletes the database, 2 only confirms, 3 resets values, 4
     * clears stored data. No button opens 2 or 3: the EEPROM button sends "<e>" through the
     * activity, which asks for confirmation itself. Any other value shows the layout's default
     * texts, and its buttons have no listeners.
     */
    private void showWarningDialog(int options) {
        Dialog dialog = new Dialog(this.getContext());
        dialog.setContentView(R.layout.dialog_si_no);
        dialog.setCancelable(true);
        TextView title = dialog.findViewById(R.id.Text_dialogoSiNoTitulo);
        TextView info = dialog.findViewById(R.id.Text_dialogoSiNoInfo);
        Button buttonOK = dialog.findViewById(R.id.BTNDialogoDesviosSi);
        Button buttonNO = dialog.findViewById(R.id.BTNDialogoDesviosNo);
        AppPreferences appPreferences = new AppPreferences();
        // This local shadows the field of the same name and is the context the button lambdas
        // capture.
        Context appContext = this.getContext();
        // The helper is built for every option, but only the case 1 listener opens it.
        DccDatabase dccDatabase = new DccDatabase(this.getContext(), DccDatabase.databaseName, null, 6);


        switch (options) {
            case 1:
                title.setText(getString(R.string.DDtituloadvertencia));
                info.setText(getString(R.string.DDmensaje1));
                buttonOK.setOnClickListener(view -> {
                    SQLiteDatabase db = dccDatabase.getWritableDatabase(); // abrimos base de datos
                    db.deleteDatabase(new File(DccDatabase.databaseName)); // la borramos
                    db.close(); // la cerramos
                    // The stored database version goes back to 0 before the app relaunches itself
                    // from its launch intent with FLAG_ACTIVITY_CLEAR_TOP.
                    appPreferences.setDbVersion(appContext, 0);
                    Toast.makeText(getActivity(), R.string.DDexito1, Toast.LENGTH_SHORT).show();
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    dialog.dismiss();
                });
                buttonNO.setOnClickListener(view -> dialog.dismiss());

                break;
            case 2:
                title.setText(getString(R.string.DDtituloadvertencia));
                info.setText(getString(R.string.DDmensaje2));
                buttonOK.setOnClickListener(view -> {
                    Toast.makeText(getActivity(), R.string.DDexito2, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                });
                buttonNO.setOnClickListener(view -> dialog.dismiss());

                break;
            case 3:
                title.setText(getString(R.string.DDtituloadvertencia));
                info.setText(getString(R.string.DDmensaje3));
                buttonOK.setOnClickListener(view -> {
                    appPreferences.resetValores(appContext, 101);
                    Toast.makeText(getActivity(), R.string.DDexito3, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                });
                buttonNO.setOnClickListener(view -> dialog.dismiss());

                break;
            case 4:
                title.setText(getString(R.string.DDtituloadvertencia));
                info.setText(getString(R.string.DDmensaje4));
                buttonOK.setOnClickListener(view -> {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                    // Three preference groups are cleared and the app relaunches; unlike case 1 no
                    // database is touched and no toast is shown.
                    appPreferences.clearDatos(appContext);
                    appPreferences.clearEstado(appContext);
                    appPreferences.clearAjustes(appContext);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    dialog.dismiss();
                });
                buttonNO.setOnClickListener(view -> dialog.dismiss());

                break;
        }
        dialog.show();
    }

    /**
     * options picks the string array for the list: 0 the Nlocos counts, 2 dbPasos, 3 TipoCentral.
     * For 1 or any other value lista stays null and is still handed to the adapter. The same
     * options value is passed on to onListItemSelected so it knows which preference to write.
     */
    private void showListDialog(int options) {
        Dialog dialog = new Dialog(this.requireContext());
        dialog.setContentView(R.layout.dialog_db);
        // A transparent window background leaves only what the layout itself draws, without the
        // default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView list = dialog.findViewById(R.id.Listadbdatos);
        TextView title = dialog.findViewById(R.id.Titulodialogo);
        title.setText(getString(R.string.seleccione));

        String[] lista = null;
        switch (options) {
            case 0:
                lista = this.getContext().getResources().getStringArray(R.array.Nlocos);
                break;
            case 1:
                break;
            case 2:
                lista = this.getContext().getResources().getStringArray(R.array.dbPasos);
                break;
            case 3:
                lista = this.getContext().getResources().getStringArray(R.array.TipoCentral);
                break;
        }

        TabDbDialogAdapter itemAdapter = new TabDbDialogAdapter(getActivity(), lista);
        list.setAdapter(itemAdapter);

        // The lambda captures options and this dialog, so the handler can store the choice and
        // then dismiss the list.
        list.setOnItemClickListener((parent, v, position, id) -> onListItemSelected(options, dialog, parent, v, position, id));
        dialog.show();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment shows this hand-built Dialog as its whole content.
        return createMenuConfigDialog();
    }

    /**
     * Order matters here: views are found, stored values are loaded into them, and only then are
     * change listeners attached.
     */
    public Dialog createMenuConfigDialog() {
        Dialog dialog = new Dialog(this.requireContext());
        dialog.setContentView(R.layout.dialog_menu_config);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CheckBox ConexionBTbutton = dialog.findViewById(R.id.CBconBT);
        CheckBox ConexionWiFibutton = dialog.findViewById(R.id.CBconWifi);
        CheckBox configuracionRegistros = dialog.findViewById(R.id.CBconfimacionRegistros);
        CheckBox configuracionMensajeSensores = dialog.findViewById(R.id.CBconfimacionMensajeSensores);
        CheckBox configuracionMemoriaDesvios = dialog.findViewById(R.id.CBconfimacionMemoriaDesvios);
        CheckBox configuracionRecorte = dialog.findViewById(R.id.CBconfimacionRecorte);
        CheckBox configuracionPantalla = dialog.findViewById(R.id.CBconfimacionPantalla);
        CheckBox configuracionInicio = dialog.findViewById(R.id.CBInicio);
        CheckBox configuracionMonitor = dialog.findViewById(R.id.CBconfimacionMonitor);
        CheckBox enviaConsumoBox = dialog.findViewById(R.id.CBenviaConsumo);
        CheckBox apagaAlCerraBox = dialog.findViewById(R.id.CBApagaAlCerrar);
        CheckBox configuracionflagVelocidad = dialog.findViewById(R.id.CBconfimacionFlagVelocidad);
        TextView IPtext = dialog.findViewById(R.id.TxtIp);
        TextView PuertoText = dialog.findViewById(R.id.TxtPuerto);

        LinearLayout LYNumLocos = dialog.findViewById(R.id.LYNumLocomotoras);
        LinearLayout LYTipoCentral = dialog.findViewById(R.id.LYTipoCentral);
        LinearLayout LYidioma = dialog.findViewById(R.id.LYIdioma);
        LinearLayout LYPasos = dialog.findViewById(R.id.LYPasos);

        tipoCentralText = dialog.findViewById(R.id.TxtTipoCentral);
        nLocosText = dialog.findViewById(R.id.TxtnLocos);
        pasosText = dialog.findViewById(R.id.txtPasos);
        nombreArchivoText = dialog.findViewById(R.id.TxtNombreArchivo);

        Button BTNDeleteDB = dialog.findViewById(R.id.BtnDelAllDB);
        Button BTNDeleteEEPROM = dialog.findViewById(R.id.BtnDelAllEEPROM);
        Button BTNDeleteDatos = dialog.findViewById(R.id.BtnDeldatos);

        LinearLayout IpPuerto = dialog.findViewById(R.id.LYipPuerto);

        LinearLayout LYArchivoDb = dialog.findViewById(R.id.LYArchivoDB);

        appContext = this.getContext();
        // Each read uses its own AppPreferences instance; they share nothing but appContext.
        int numLocos = new AppPreferences().getNumLocos(appContext);
        nLocosText.setText(String.valueOf(numLocos));

        String nombreArchivo = new AppPreferences().getNombreArchivoDb(appContext);
        nombreArchivoText.setText(nombreArchivo);

        String pasos = new AppPreferences().getPasos(appContext);
        pasosText.setText(pasos);

        int tipo = new AppPreferences().getTipoCentral(appContext);
        Log.e("configuraciongeneral", "Tipo " + tipo);
        String resp = "";
        // Maps the stored type to a label: 1 to 4 each have their own string, and 0 or any other
        // value shows conf_tipo_libreriaAuto. Since onListItemSelected stores the list row index,
        // picking the first row (index 0) falls into the default branch, and picking row 2 shows
        // conf_tipo_libreriaEX.
        switch (tipo) {
            default:
                resp = getString(R.string.conf_tipo_libreriaAuto);
                break;
            case 1:
                resp = getString(R.string.conf_tipo_dccoriginal);
                break;
            case 2:
                resp = getString(R.string.conf_tipo_libreriaEX);
                break;
            case 3:
                resp = getString(R.string.conf_tipo_libreriaS88);
                break;
            case 4:
                resp = getString(R.string.conf_tipo_libreriaLocoduino);
                break;
        }
        tipoCentralText.setText(resp);


        LYTipoCentral.setOnClickListener(this::onTipoCentralClick);
        LYNumLocos.setOnClickListener(this::onNumLocosClick);
        LYidioma.setOnClickListener(ConfiguracionDialogFragment::onIdiomaClick);
        LYPasos.setOnClickListener(this::onPasosClick);

        // Con conexión activa no se permite cambiar el tipo de conexión ni el número de locomotoras
        if (!new AppPreferences().isConnected(appContext)) {
            ConexionBTbutton.setEnabled(true);
            ConexionWiFibutton.setEnabled(true);
            nLocosText.setTextColor(this.getResources().getColor(R.color.ap_black));
            LYNumLocos.setEnabled(true);

        } else {
            ConexionBTbutton.setEnabled(false);
            ConexionWiFibutton.setEnabled(false);
            nLocosText.setTextColor(this.getResources().getColor(R.color.grisoscuro));
            LYNumLocos.setEnabled(false);
            // INVISIBLE hides the IP and port row but keeps its space; in the disconnected branch
            // its visibility is left as the layout sets it.
            IpPuerto.setVisibility(View.INVISIBLE);


        }
        // Exactly one of the two connection boxes starts checked: Bluetooth when WiFi mode is off,
        // WiFi when it is on.
        if (!new AppPreferences().isWifiMode(appContext)) {
            ConexionBTbutton.setChecked(true);

        } else {
            ConexionWiFibutton.setChecked(true);
        }

        configuracionPantalla.setChecked(new AppPreferences().getPantalla(appContext));
        configuracionInicio.setChecked(new AppPreferences().isInicioEnabled(appContext));
        configuracionRecorte.setChecked(new AppPreferences().getRecorte(appContext));
        configuracionMensajeSensores.setChecked(new AppPreferences().getMensajeSensores(appContext));
        configuracionMonitor.setChecked(new AppPreferences().getMonitor(appContext));
        configuracionMemoriaDesvios.setChecked(new AppPreferences().getMemoriaDesvios(appContext));
        configuracionRegistros.setChecked(new AppPreferences().getRegistros(appContext));
        configuracionflagVelocidad.setChecked(new AppPreferences().isSendEnabled(appContext));
        enviaConsumoBox.setChecked(new AppPreferences().getEnviaConsumo(appContext));
        apagaAlCerraBox.setChecked(new AppPreferences().getApagaAlCerrar(appContext));

        // Attached after the setChecked calls above, so loading the initial states does not write
        // preferences or call showInitialConnectionStatus. Each connection handler also gets the
        // other box so it can flip it.
        ConexionBTbutton.setOnCheckedChangeListener((v,state) -> onConBtChecked(ConexionWiFibutton,v,state));
        ConexionWiFibutton.setOnCheckedChangeListener((v,state) -> onWifiChecked(ConexionBTbutton,v,state));
        configuracionInicio.setOnCheckedChangeListener(this::onInicioChecked);
        configuracionPantalla.setOnCheckedChangeListener(this::onPantallaChecked);
        configuracionRegistros.setOnCheckedChangeListener(this::onConfirmacionRegistrosChecked);
        configuracionMonitor.setOnCheckedChangeListener(this::onConfirmacionMonitorChecked);
        configuracionRecorte.setOnCheckedChangeListener(this::onRecorteChecked);
        configuracionMemoriaDesvios.setOnCheckedChangeListener(this::onMemoriaDesviosChecked);
        configuracionMensajeSensores.setOnCheckedChangeListener(this::onMensajeSensoresChecked);
        configuracionflagVelocidad.setOnCheckedChangeListener(this::onFlagVelocidadChecked);
        enviaConsumoBox.setOnCheckedChangeListener(this::onEnviaConsumoChecked);
        apagaAlCerraBox.setOnCheckedChangeListener(this::onApagaAlCerrarChecked);
        // Host and port are only displayed; no handler here writes edits to them back.
        IPtext.setText(new AppPreferences().getWifiHost(appContext));
        PuertoText.setText(String.valueOf(new AppPreferences().getWifiPort(appContext)));


        BTNDeleteDB.setOnClickListener(this::onDeleteAllDbClick);
        BTNDeleteEEPROM.setOnClickListener(this::onDeleteAllEepromClick);
        BTNDeleteDatos.setOnClickListener(this::onDeleteDatosClick);
        // Snapshot of the stored file name, used by the name-entry dialog as its starting text and
        // for the same-name checks.
        dbFileName = new AppPreferences().getNombreArchivoDb(appContext);
        LYArchivoDb.setOnClickListener(this::onArchivoDbClick);

        return dialog;
    }

    private void onEnviaConsumoChecked(CompoundButton buttonView, boolean isChecked) {new AppPreferences().setEnviaConsumo(appContext, isChecked);}
    private void onApagaAlCerrarChecked(CompoundButton buttonView, boolean isChecked) {new AppPreferences().setApagaAlCerrar(appContext, isChecked);}
    /**
     * The numbers passed to showListDialog select both the list shown and, in onListItemSelected,
     * the preference written: 3 central type, 0 locomotive count, 2 steps.
     */
    private void onTipoCentralClick(View view) {showListDialog(3);}
    private void onNumLocosClick(View view) {showListDialog(0);}
    private static void onIdiomaClick(View view) {}
    private void onPasosClick(View view) {showListDialog(2);}

    /**
     * Keeps the two connection boxes as a pair. Checking Bluetooth stores WiFi mode off, refreshes
     * the activity's status and unchecks WiFi; that fires onWifiChecked(false), which calls
     * setChecked(true) on this box, already checked, so nothing more fires. Unchecking Bluetooth
     * rechecks WiFi, and onWifiChecked then stores WiFi mode on.
     */
    private void onConBtChecked(CheckBox ConexionWiFibutton, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            new AppPreferences().setWifiMode(appContext, false);
            ((Actividad_Principal) requireActivity()).showInitialConnectionStatus();
            // Changing the other box fires its own listener, which is why the chain above ends
            // after one step.
            ConexionWiFibutton.setChecked(false);
        } else {
            ConexionWiFibutton.setChecked(true);
        }
    }

    /**
     * Mirror of onConBtChecked with WiFi mode stored as true.
     */
    private void onWifiChecked(CheckBox ConexionBTbutton, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            new AppPreferences().setWifiMode(appContext, true);
            ((Actividad_Principal) requireActivity()).showInitialConnectionStatus();
            ConexionBTbutton.setChecked(false);
        } else
            ConexionBTbutton.setChecked(true);
    }

    private void onInicioChecked(CompoundButton buttonView, boolean isChecked) {new AppPreferences().setInicioEnabled(appContext, isChecked);}
    private void onPantallaChecked(CompoundButton buttonView, boolean isChecked) {new AppPreferences().setPantalla(appContext,isChecked);}
    private void onConfirmacionRegistrosChecked(CompoundButton buttonView, boolean isChecked) {new AppPreferences().setRegistros(appContext, isChecked);}
    private void onConfirmacionMonitorChecked(CompoundButton buttonView, boolean isChecked) {new AppPreferences().setMonitor(appContext, isChecked);}
    private void onRecorteChecked(CompoundButton buttonView, boolean isChecked) {new AppPreferences().setRecorte(appContext, isChecked);}
    private void onMemoriaDesviosChecked(CompoundButton buttonView, boolean isChecked) {new AppPreferences().setMemoriaDesvios(appContext, isChecked);}
    private void onFlagVelocidadChecked(CompoundButton buttonView, boolean isChecked) {new AppPreferences().setSendEnabled(appContext, isChecked);}
    private void onMensajeSensoresChecked(CompoundButton buttonView, boolean isChecked) {new AppPreferences().setMensajeSensores(appContext, isChecked);}
    private void onDeleteAllDbClick(View view) {showWarningDialog(1);}
    private void onDeleteAllEepromClick(View view) {((Actividad_Principal) requireActivity()).sendCommand("<e>");}
    private void onDeleteDatosClick(View view) {showWarningDialog(4);}
    /**
     * showDbSelectionDialog returns at once without waiting for a choice, so the label is set back
     * to dbFileName as read when the menu was built; a picked file updates the label later in
     * onActivityResult.
     */
    private void onArchivoDbClick(View view) {
        showDbSelectionDialog();
        nombreArchivoText.setText(dbFileName);
    }

    /**
     * Offers two ways to change the database file, and each button closes this dialog after
     * opening the next step: a new name typed in, or an existing file chosen through the picker.
     */
    private void showDbSelectionDialog() {

        Dialog dialog = new Dialog(this.getContext());
        dialog.setContentView(R.layout.dialog_seleccion_db);
        dialog.setCancelable(true);
        Button BTNnewDB = dialog.findViewById(R.id.BTNnewDB);
        Button BTNselDB = dialog.findViewById(R.id.BTNselDB);


        BTNnewDB.setOnClickListener(view -> onNewDbClick(dialog, view));
        BTNselDB.setOnClickListener(view -> onSelectDbClick(dialog, view));
        dialog.show();


    }

    private void onSelectDbClick(Dialog dialog, View view) {
        openFilePicker();
        dialog.dismiss();
    }


    private void onNewDbClick(Dialog dialog, View view) {

        //Dialog con entrada de texto para crear base de datos
        showNewDbNameDialog();
        dialog.dismiss();
    }

    private void showNewDbNameDialog() {

        Dialog dialog = new Dialog(this.getContext());
        dialog.setContentView(R.layout.dialog_nombre_db);
        dialog.setCancelable(true);
        EditText DbText = dialog.findViewById(R.id.db_edit);
        Button aceptar = dialog.findViewById(R.id.db_nombre_button);
        // The entry starts with the current name so the user edits rather than retypes it.
        DbText.setText(dbFileName);


        aceptar.setOnClickListener(view -> onDbNameAccepted(DbText, dialog, view));

        dialog.show();
    }

    /**
     * The typed text is compared exactly with dbFileName. A different name is stored and the
     * restart prompt opens; the same name only shows a toast. The menu's file name label is not
     * changed on this path.
     */
    private void onDbNameAccepted(EditText DbText, Dialog dialog, View view) {

        String nombre = DbText.getText().toString();

        if (!nombre.equals(dbFileName)) {
            new AppPreferences().setNombreArchivoDb(appContext, nombre);
            showRestartDialog();
        } else
            Toast.makeText(this.getContext(), "Los archivos tienen el mismo nombre", Toast.LENGTH_LONG).show();

        dialog.dismiss();
    }

    public void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Seleccionamos formato de archivo
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 1);
    }

    /**
     * Stored state is cleared only when the user confirms the restart.
     */
    public void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(this.getContext().getString(R.string.reiniciarapp));
        builder.setPositiveButton("ok", (dialog, which) -> onRestartConfirmed(dialog, which));
        builder.show();

    }

    /**
     * The new file name was saved before this prompt appeared, so only the state group is cleared
     * before DatabaseLocator restarts the app with appContext.
     */
    private void onRestartConfirmed(DialogInterface dialog, int which) { // codigo a realizar tras pulsar aceptar
        AppPreferences appPreferences = new AppPreferences();
        appPreferences.clearEstado(appContext);
        DatabaseLocator locator = new DatabaseLocator();
        locator.restartApp(appContext);
    }

    /**
     * The stored value comes from the tapped row's text, not from the array. For case 0
     * Integer.parseInt throws NumberFormatException if that text is not a whole number. For case 3
     * the row index is stored, and createMenuConfigDialog turns it back into a label through its
     * type switch.
     */
    private void onListItemSelected(int options, Dialog dialog, AdapterView<?> parent, View v, int position, long id) {
        TextView rowText;
        rowText = v.findViewById(R.id.TabDBdialogText);
        String selection = rowText.getText().toString();
        switch (options) {
            case 0:
                new AppPreferences().setNumLocos(this.getContext(), Integer.parseInt(selection));
                nLocosText.setText(selection);
                break;
            case 1:
                break;
            case 2:
                pasosText.setText(selection);
                new AppPreferences().setPasos(this.requireContext(), selection);
                break;
            case 3:
                new AppPreferences().setTipoCentral(this.getContext(), position);
                tipoCentralText.setText(selection);
                break;
        }
        Log.i("Conf.Gen:", "Respuesta: " + selection);
        Actividad_Principal actPral = new Actividad_Principal();
        // Each choice, whatever options was, is written to the log file as "Conf: " followed by
        // the row text, through a new Actividad_Principal instance given appContext.
        actPral.writeLogFile(appContext, "Conf: " + selection, 0);
        dialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        Log.i("CONFIGURACION", "Estamos en el activityResult" );
        // A cancelled picker, or any result other than RESULT_OK, returns with nothing changed.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                uri = data.getData();
                // A picked document is named by its provider, as its URI path holds only an id; a
                // file URI, which no provider answers, keeps its path.
                Cursor cursor = this.getContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                String path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
                if (cursor != null) cursor.close();
                Log.w("CONFIGURACION", "path = " + path);
                // Splits the name or path. For "/docs/trenes.db" this gives name "trenes.db" and
                // extension "db". With no dot in it, lastIndexOf gives -1 and the extension is the
                // whole text.
                String nombre = path.substring(path.lastIndexOf("/") + 1);
                String extension = path.substring(path.lastIndexOf(".") + 1);
                Log.w("CONFIGURACION", "Nombre = " + nombre);
                Log.w("CONFIGURACION", "Extension = " + extension);

                // Refusing a file whose name matches the current one means the copy below never
                // writes over the open database file.
                if (nombre.equals(dbFileName)) {
                    Toast.makeText(this.getContext(), "Los archivos tienen el mismo nombre", Toast.LENGTH_LONG).show();
                    break;
                }
                // The match is exact and case-sensitive: "trenes.DB" gives extension "DB" and is
                // rejected.
                if (extension.equals("db")) {
                    // The picked file is copied into the databases folder, where its name opens it.
                    try (InputStream in = this.getContext().getContentResolver().openInputStream(uri);
                         OutputStream out = new FileOutputStream(this.getContext().getDatabasePath(nombre))) {
                        // Copies in 8192-byte chunks until read returns -1 at the end of the
                        // stream; try-with-resources closes both streams on success or failure.
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    } catch (IOException e) {
                        // On a read or write failure the old name stays stored and no restart is
                        // offered.
                        Toast.makeText(this.getContext(), this.getContext().getString(R.string.archivonovalido), Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The name is stored, shown and the restart offered only after the whole copy
                    // finished.
                    new AppPreferences().setNombreArchivoDb(appContext, nombre);
                    nombreArchivoText.setText(nombre);
                    Toast.makeText(this.getContext(), "Es necesario reiniciar para aplicar cambios", Toast.LENGTH_LONG).show();
                    showRestartDialog();

                } else
                    Toast.makeText(this.getContext(), this.getContext().getString(R.string.archivonovalido), Toast.LENGTH_LONG).show();
                break;

        }
    }

}
