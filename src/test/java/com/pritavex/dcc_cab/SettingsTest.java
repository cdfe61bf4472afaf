/*
 * Tests the settings dialog, reached through the options menu's second button, and what its
 * choices change elsewhere. It covers the link kind and connect menu, the number of selection
 * slots, the keep-screen-on flag, the central type's commands and the database file. Checkboxes
 * are set with setChecked, and the checks on other screens come after the dialog is cancelled. The
 * last test plays the system file picker's part by giving the content resolver an input stream and
 * a one-row cursor.
 */
package com.pritavex.dcc_cab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import app.database.ObjectSaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsChooseTheLinkTheSlotsAndTheScreen() {
        startApp();
        // Off at first, so the true at the end shows the setting took effect.
        assertFalse(keepsScreenOn(activity));
        Dialog config = openSettings();
        check(config, R.id.CBconWifi);
        assertFalse(((CheckBox) config.findViewById(R.id.CBconBT)).isChecked());
        check(config, R.id.CBconfimacionPantalla);
        // Row 0 of the slot-count list sets five slots.
        assertEquals("5", pick(config, R.id.LYNumLocomotoras, R.id.TxtnLocos, 0));
        config.cancel();
        idle();
        // With WiFi ticked, the connect item's title and the status text name WiFi.
        assertEquals("Conectar WiFi", ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_Conectar).getTitle().toString());
        assertEquals("WiFi desconectado", text(R.id.ConexionInTxt));

        // The connect menu now opens the WiFi dialog, the selection tab has five slots, and the
        // next start keeps the screen on.
        shadowOf(activity).clickMenuItem(R.id.action_Conectar);
        idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.wifi_host_edit));
        ShadowDialog.getLatestDialog().cancel();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        // The selection tab's adapter count is the slot count chosen above.
        assertEquals(5, ((ListView) activity.findViewById(R.id.ListaSeleccion)).getAdapter().getCount());
        // A new activity reads the saved setting and sets FLAG_KEEP_SCREEN_ON on its window.
        assertTrue(keepsScreenOn(Robolectric.buildActivity(Actividad_Principal.class).setup().get()));
    }

    @Test
    public void checkBoxesAndCentralTypeReachTheJobsThatReadThem() {
        startApp();
        Dialog config = openSettings();
        check(config, R.id.CBenviaConsumo);
        check(config, R.id.CBInicio);
        check(config, R.id.CBApagaAlCerrar);
        // Row 2 of the central-type list is the DCC-EX library, whose emergency stop below is <!>.
        assertEquals("Librería DCC-EX", pick(config, R.id.LYTipoCentral, R.id.TxtTipoCentral, 2));
        config.cancel();
        // A plain WiFi link, not WebSocket, is opened after the settings are saved.
        connectWifi(false);

        // A new database name, then Back at the restart prompt: the link keeps working.
        config = openSettings();
        config.findViewById(R.id.LYArchivoDB).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.BTNnewDB).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.db_edit)).setText("otra.db");
        ShadowDialog.getLatestDialog().findViewById(R.id.db_nombre_button).performClick();
        idle();
        // Back dismisses the restart prompt without a restart, so the link opened above must keep
        // working.
        ShadowDialog.getLatestDialog().onBackPressed();
        config.cancel();
        idle();

        // DCC-EX's emergency stop; at power-on the start sequence runs (its list is empty) and
        // the current is polled and shown on the throttle.
        activity.findViewById(R.id.BtnEmergency).performClick();
        sent("<!>");
        activity.findViewById(R.id.btnpower).performClick();
        // The start sequence runs because Inicio was ticked; with no entries it only toasts.
        waitFor(() -> "La lista de inicio está vacía".equals(ShadowToast.getTextOfLatestToast()));
        sent("<c>");
        // Polling of the current was turned on with CBenviaConsumo; the shown value is built from
        // the station's reply.
        waitFor(() -> text(R.id.TxtConsumo).equals("0.098mA"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.BTNDialogoSalirSi).performClick();
        // With CBApagaAlCerrar ticked, confirming exit sends <0> to power off.
        sent("<0>");
    }

    /** A database picked in the system's file picker, whose content URI names it by a document id. */
    @Test
    public void pickedDatabaseFileIsCopiedUnderItsName() throws Exception {
        startApp();
        new ObjectSaver().saveLocomotive(context, "Mikado", "3", "0", 0, true, null);
        // The app's own database, holding one locomotive, supplies the picked file's bytes.
        byte[] picked = Files.readAllBytes(new File(settings.getDatabasePath(context)).toPath());
        // The URI's last segment is a document id, so the name has to come from the cursor, not
        // the path.
        Uri uri = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A18");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picked));
        // The cursor returns trenes.db for any column, and the app takes it as the file name.
        shadowOf(context.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "trenes.db"; }
            @Override public void close() { }
        });

        Dialog config = openSettings();
        config.findViewById(R.id.LYArchivoDB).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.BTNselDB).performClick();
        idle();
        // Hands the picker's result to the activity as if the user had chosen this URI.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(uri));
        idle();
        assertEquals("trenes.db", ((TextView) config.findViewById(R.id.TxtNombreArchivo)).getText().toString());
        // The copy lands in the app's database folder under the cursor's name, byte for byte.
        assertArrayEquals(picked, Files.readAllBytes(context.getDatabasePath("trenes.db").toPath()));
    }

    private Dialog openSettings() {
        shadowOf(activity).clickMenuItem(R.id.action_Dialogo_Menu);
        idle();
        // The options dialog opens first; its BTNmenu2 button opens the settings dialog, returned
        // as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.BTNmenu2).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void check(Dialog dialog, int id) {
        ((CheckBox) dialog.findViewById(id)).setChecked(true);
    }

    /** Opens a settings list, taps a row and returns the label the settings dialog shows then. */
    private String pick(Dialog config, int row, int label, int position) {
        config.findViewById(row).performClick();
        idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.Listadbdatos);
        // The row view is built and passed in, so listeners that read the clicked view get a real
        // one.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return ((TextView) config.findViewById(label)).getText().toString();
    }

    private static boolean keepsScreenOn(Activity screen) {
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
