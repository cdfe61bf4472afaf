/*
 * Shows a dialog with two buttons that back up or restore app data and display a text report of
 * the outcome. Export calls FileSaver in a fixed order (folder, registers, COM file, program,
 * SQLite database) and joins the strings each step returns. Import creates the same folder, then
 * overwrites the app's database file with a copy taken from under the Downloads folder. Both paths
 * put errors in the message view, in Log and in the main activity's log file.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dcc.DatabaseConstants;
import app.dcc.DatabaseLocator;

import app.backup.AppPreferences;
import app.backup.FileSaver;

import com.pritavex.dcc_cab.Actividad_Principal;
import com.pritavex.dcc_cab.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class ExportImportDialog extends DialogFragment {
    /**
     * Assigned in createDialog and written by both export and import, so neither may run before
     * the dialog is built.
     */
    private TextView txtMessage;

    private void exportar() {
        String[] txt = new String[5];
        boolean exception = false;
        String msg = "";

        try {
            //Crea la Carpeta si no esta creada
            txt[0] = new FileSaver().createDirectory(getContext());

            //Exportar Registros
            txt[1] = new FileSaver().exportRegister(getContext());

            //Exportar COM
            txt[2] = new FileSaver().exportComFile(getContext());

            //Exportar Programa
            txt[3] = new FileSaver().exportProgram(getContext());

            //Exportar Base SQLite
            txt[4] = new FileSaver().exportDatabase(getContext());

            //Mensaje final
            StringBuilder mensaje = new StringBuilder();
            // Indices 0 to 4 match the five steps. A step that returns null adds " No data", a
            // newline and its index; for example, a null from the COM export inserts " No data", a
            // newline and " 2" between the register and program texts.
            for (int i = 0; i <= 4; i++) {
                //asegurar que retorno datos
                if (txt[i] == null) {
                    mensaje.append(" No data\n ").append(i);
                } else {
                    mensaje.append(txt[i]);
                }
            }
            txtMessage.setText(mensaje);
        } catch (Exception e) {
            exception = true;
            msg = "Export error " + e;
        }

        // The error goes to the screen, to Log at error level, and to writeLogFile on a new
        // Actividad_Principal instance with the current context.
        if(exception){
            txtMessage.setText(msg);
            Log.e("Dialog Exp/Imp", msg);
            new Actividad_Principal().writeLogFile(getContext(), msg, 0);
        }
    }

    ////copia la base de datos de la carpeta externa a la interna/////
    private void importar() {
        String[] sMensaje = new String[4];
        String sDataBaseDest, sDataBaseFrom;
        // The destination is the live database path from DatabaseLocator. The source name joins
        // backupPath with the database file name stored in AppPreferences.
        sDataBaseDest = new DatabaseLocator().getDatabasePath(getContext());
        sDataBaseFrom = DatabaseConstants.backupPath + new AppPreferences().getNombreArchivoDb(getContext());

        boolean exception = false;

        // This call sits before the try block, so an exception from it does not become the
        // on-screen import error.
        sMensaje[0] = new FileSaver().createDirectory(getContext());

        //Importar la base de datos
        try {
            File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            Log.i("Dialog Exp/Imp", "sd: " + sd.getPath());

            // comprobamos que SD este montada
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File currentDB = new File(sDataBaseDest);
                // The source path is the backup folder constant plus the configured database
                // name, resolved under the Downloads folder.
                File backupDB = new File(sd, sDataBaseFrom);

                sMensaje[1] = getContext().getString(R.string.importarfromdb) + " " + sDataBaseFrom + "\n" + "\n";
                sMensaje[2] = getContext().getString(R.string.importartodb) + " " + currentDB.getPath() + "\n" + "\n";

                Log.i("Dialog Exp/Imp", sMensaje[1]);
                Log.i("Dialog Exp/Imp", sMensaje[2]);

                // Try-with-resources closes both channels even if the transfer throws. The source
                // opens first, so a missing backup file throws before the destination is opened
                // and truncated.
                try (FileChannel src = new FileInputStream(backupDB).getChannel();
                     FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
            } else {
                Log.e("Dialog Exp/Imp", "No se puede escribir en SD");
            }
        } catch (Exception e) {
            exception = true;
            sMensaje[3] = " Import error: "+e;
        }

        //Revisar si hubo errores
        if (exception){
            Log.e("Dialog Exp/Imp", sMensaje[3]);
            new Actividad_Principal().writeLogFile(getContext(), sMensaje[3], 0);
            txtMessage.setText(sMensaje[3]);
        } else {
            // Slot 3 holds only error text, so it is blanked on success and adds nothing. Null
            // slots become "No data" plus a newline.
            sMensaje[3] = "";
            StringBuilder mensaje = new StringBuilder();
            for (int i = 0; i <= 3; i++) {

                //asegurar que retorno datos
                if (sMensaje[i] == null) {
                    sMensaje[i] = "No data\n";
                }
                mensaje.append(sMensaje[i]);
            }
            txtMessage.setText(mensaje.toString());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    public Dialog createDialog() {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.dialog_exp_imp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btnExportar = dialog.findViewById(R.id.D_Exp_Imp_Exportar);
        Button btnImportar = dialog.findViewById(R.id.D_Exp_Imp_Importar);
        txtMessage = dialog.findViewById(R.id.D_Exp_Imp_Texto);

        // Both handlers do their file work directly inside the click callback on the main thread.
        btnExportar.setOnClickListener(v -> onExportClick(v));

        btnImportar.setOnClickListener(v -> onImportClick(v));

        return dialog;
    }

    private void onExportClick(View v) {
        exportar();
    }

    private void onImportClick(View v) {
        importar();
    }
}
