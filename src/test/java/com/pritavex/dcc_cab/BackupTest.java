/*
 * Checks the export/import dialog reached from the options menu. An export copies the three log
 * files and the database file into DCCcabBackup under Downloads, and a later import brings back
 * rows deleted after the export. Without all-files access the menu starts the system settings
 * screen instead of the dialog, and an import with no backup present leaves the database as it
 * was. Robolectric's storage state and external folder are set before each test, because FileSaver
 * answers with an error text when no external files folder exists.
 */
package com.pritavex.dcc_cab;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.backup.FileSaver;
import app.database.DccDatabase;
import app.database.ObjectSaver;
import app.dialog.ExportImportDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Export and import of the database and the log files through the options menu's export/import dialog. */
public class BackupTest extends AppTestBase {

    /** Storage mounted; Robolectric grants all-files access unless a test takes it away. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("external");
    }

    private int locomotives() {
        // A fresh DccDatabase on the app's own database name each call, so the count shows what
        // the app and the import wrote.
        return new DccDatabase(context, DccDatabase.databaseName, null, 6).getLocoList(false).size();
    }

    @Test
    public void exportThenImportBringsTheDatabaseBack() throws Exception {
        startApp();
        activity.writeLogFile(context, "Conectado HC-05", 1);
        activity.writeLogFile(context, "Prog: <W 1 3 0 0>", 2);
        new ObjectSaver().saveLocomotive(context, "Mikado", "3", "0", 0, true, null);
        assertEquals(1, locomotives());

        shadowOf(activity).clickMenuItem(R.id.action_imp_exp);
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExportImportDialog).count());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.D_Exp_Imp_Texto);
        dialog.findViewById(R.id.D_Exp_Imp_Exportar).performClick();
        assertTrue(message.getText().toString().contains("Base de datos exportada"));
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "DCCcabBackup");
        File logs = context.getExternalFilesDir("DCCcab");
        // Each log file must match its copy byte for byte, so the export copies the files from the
        // app's external DCCcab folder unchanged.
        for (String name : new String[]{"reg.txt", "com.txt", "prog.txt"}) {
            assertArrayEquals(name, Files.readAllBytes(new File(logs, name).toPath()),
                    Files.readAllBytes(new File(backup, name).toPath()));
        }
        assertTrue(new File(backup, "DCCcab.db").length() > 0);

        // Deleting every locListado row straight through SQLite after the export drops the count
        // to 0, so only the import can bring it back to 1.
        new DccDatabase(context, DccDatabase.databaseName, null, 6).getWritableDatabase()
                .delete("locListado", null, null);
        assertEquals(0, locomotives());
        dialog.findViewById(R.id.D_Exp_Imp_Importar).performClick();
        assertTrue(message.getText().toString().contains("Importar desde:"));
        assertEquals(1, locomotives());
    }

    @Test
    public void withoutAccessTheSettingsOpenAndAMissingBackupIsNotImported() {
        startApp();
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        // MODE_IGNORED for MANAGE_EXTERNAL_STORAGE takes all-files access away; the menu then
        // starts the settings intent and opens no dialog, which assertNull checks.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.getApplicationInfo().uid,
                context.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(activity).clickMenuItem(R.id.action_imp_exp);
        idle();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.getApplicationInfo().uid,
                context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A locomotive saved once access is back gives the import something it could overwrite; no
        // backup was written in this test, so the import reports " Import error" and the count
        // staying at 1 shows nothing changed.
        new ObjectSaver().saveLocomotive(context, "Mikado", "3", "0", 0, true, null);
        shadowOf(activity).clickMenuItem(R.id.action_imp_exp);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.D_Exp_Imp_Importar).performClick();
        assertTrue(((TextView) dialog.findViewById(R.id.D_Exp_Imp_Texto)).getText().toString()
                .startsWith(" Import error"));
        assertEquals(1, locomotives());
    }

    @Test
    public void withoutExternalStorageEachFileExportReportsAnError() {
        // MEDIA_UNKNOWN here overrides the mounting done in @Before; each of the three exports
        // then returns a text starting with "Export error" instead of throwing, and the text is
        // passed to assertTrue so a failure shows it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);   // no external files folder
        FileSaver saver = new FileSaver();
        for (String text : new String[]{saver.exportRegister(context), saver.exportComFile(context), saver.exportProgram(context)}) {
            assertTrue(text, text.startsWith("Export error"));
        }
    }
}
