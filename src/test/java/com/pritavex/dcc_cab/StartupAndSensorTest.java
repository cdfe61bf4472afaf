package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.DccDatabase;
import app.database.ObjectSaver;
import app.graphics.ImageRenderer;
import app.model.ActionEntry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupAndSensorTest extends AppTestBase {

    /**
     * Options menu -> start-up list: a locomotive, a turnout, a function and an output entry; power on with "Inicio"
     * ticked sends each once, even with a second power-on reply while the list runs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the previews are compared
    public void startListEditedInMenuRunsAtPowerOn() {
        // Saved before the start, so the throttle's carousel holds the locomotive in slot 1.
        DccDatabase database = new DccDatabase(context, settings.getDatabasePath(context), null, 6);
        ObjectSaver saver = new ObjectSaver();
        saver.saveLocomotive(context, "Mikado", "3", "128", 1, true, null);
        // Address 3 goes into slot index 0, the carousel's first card.
        database.updateLocoExtra(0, 3);
        saver.saveAccessory(context, "5", "Desvío norte", "20", "1", 0, true, 0, 3, true);   // inverted
        // Pin 8; it becomes output 1 in the start list's <Z> command.
        saver.saveOutput(context, "Farola", 8, 0, "0", 0, true);
        startApp();

        // The start-list editor.
        Dialog menu = openFromOptionsMenu(R.id.BTNmenu1);
        Dialog entry = newEntry(menu, R.id.BtnNuevoObjetoInicio, R.id.ETdNombreDialogoInicio, "Arranque");
        click(entry, R.id.LYButtondialogoseleccionobjeto);
        // Object row 0, the Mikado.
        pick(R.id.List, 0);
        click(entry, R.id.txtDataVelocidadFuncion);
        // Row 20 gives speed 20, as the <t1 3 20 1> sent later shows.
        pick(R.id.ListaSeleccionAccioInicio, 20);
        click(entry, R.id.txtDataMarchaEstado);
        pick(R.id.ListaSeleccionAccioInicio, 1);   // Avance
        click(entry, R.id.BtnAceptaSeleccionaInicio);

        entry = newEntry(menu, R.id.BtnNuevoObjetoInicio, R.id.ETdNombreDialogoInicio, "Vía libre");
        click(entry, R.id.titulo_seleccion_grupo_inicio);
        pick(R.id.Listadbdatos, 2);                // accessories
        click(entry, R.id.LYButtondialogoseleccionobjeto);
        pick(R.id.List, 0);
        click(entry, R.id.txtDataMarchaEstado);
        pick(R.id.ListaSeleccionAccioInicio, 1);   // Abierto
        // The preview matches the inverted turnout drawn in state 1.
        assertTrue(new ImageRenderer().getAccessoryBitmap(context, 3, 1, true).sameAs(preview(entry, R.id.imgRecibeImagenObjeto)));
        click(entry, R.id.BtnAceptaSeleccionaInicio);
        addEntry(menu, "F0 on", 1);                // function 0 of the locomotive
        addEntry(menu, "Farola on", 3);

        // Editing an entry added in this session shows it; the time box and the repeat time are kept.
        entry = longPress(menu, R.id.ListaInicio, 2);
        assertEquals("F0 on", ((EditText) entry.findViewById(R.id.ETdNombreDialogoInicio)).getText().toString());
        entry.findViewById(R.id.cbdataTiempoActivado).performClick();
        click(entry, R.id.txtDataTiempoRepetir);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etUserInput)).setText("30");
        click(ShadowDialog.getLatestDialog(), R.id.btn_aceptar_dialog_insertar_num);
        click(entry, R.id.BtnAceptaSeleccionaInicio);
        // Accepting selects the edited row.
        assertSelected(menu, R.id.ListaInicio, 2);
        entry = longPress(menu, R.id.ListaInicio, 2);
        // Reopened, the entry still has its repeat time and its ticked time box.
        assertEquals("30", ((TextView) entry.findViewById(R.id.txtDataTiempoRepetir)).getText().toString());
        assertTrue(((CheckBox) entry.findViewById(R.id.cbdataTiempoActivado)).isChecked());
        click(entry, R.id.BtnCancelaSeleccionaInicio);

        // Edits stay when the object is picked again.
        entry = longPress(menu, R.id.ListaInicio, 0);
        click(entry, R.id.txtDataVelocidadFuncion);
        pick(R.id.ListaSeleccionAccioInicio, 14);
        click(entry, R.id.txtDataTiempoinicio);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etUserInput)).setText("25");
        click(ShadowDialog.getLatestDialog(), R.id.btn_aceptar_dialog_insertar_num);
        entry.findViewById(R.id.cbdataTiempoRepetir).performClick();
        click(entry, R.id.txtDataMarchaEstado);
        pick(R.id.ListaSeleccionAccioInicio, 0);   // Retroceso
        click(entry, R.id.LYButtondialogoseleccionobjeto);
        pick(R.id.List, 0);
        // Speed 14, start time 25 and reverse are kept after the re-pick.
        assertEquals("14 25 Retroceso", ((TextView) entry.findViewById(R.id.txtDataVelocidadFuncion)).getText() + " "
                + ((TextView) entry.findViewById(R.id.txtDataTiempoinicio)).getText() + " "
                + ((TextView) entry.findViewById(R.id.txtDataMarchaEstado)).getText());
        assertTrue(((CheckBox) entry.findViewById(R.id.cbdataTiempoRepetir)).isChecked());
        // Cancelled, so the entry keeps speed 20 forward for the power-on run.
        click(entry, R.id.BtnCancelaSeleccionaInicio);

        connectWifi(false);
        CheckBox inicio = activity.findViewById(R.id.cBInicioPrincipal);
        // Arms the start list; it is unticked once it has run.
        inicio.performClick();
        activity.findViewById(R.id.btnpower).performClick();
        // Power-on goes first, then each entry once in list order.
        sent("<1>");
        sent("<t1 3 20 1>");
        monitor("s");                              // a second <p1> while the list runs
        sent("<a 20 1 1>");                        // DCC memory off: by address, as the accessories tab
        // F0 of the first group: 128 plus the stored 16.
        sent("<f 3 144>");
        sent("<Z 1 1 >");
        waitFor(() -> !inicio.isChecked());
        assertFalse(settings.isInicioEnabled(context));
        assertEquals(16, (int) database.getFunctionCv(3, 0));   // shown by the functions dialog
        // Several rounds, so a second run started by the second power-on reply would have sent its
        // throttle command again.
        for (int i = 0; i < 5; i++) {
            settle();
        }
        assertEquals(1, Collections.frequency(station.received, "<t1 3 20 1>"));

        // The locomotive leaves its slot: its entry still opens and accepts.
        database.updateLocoExtra(5, 3);
        // Address 3 now sits at slot index 5, so the entry's register resolves to nothing.
        entry = longPress(openFromOptionsMenu(R.id.BTNmenu1), R.id.ListaInicio, 0);
        // The title shows the register error, but the entry is not refused.
        assertEquals("Reg error", ((TextView) entry.findViewById(R.id.txtTitulo1)).getText().toString());
        click(entry, R.id.BtnAceptaSeleccionaInicio);
        assertFalse(entry.isShowing());

        // The turnout is deleted: its entry offers the generic states.
        database.getWritableDatabase().delete("accListado", "accId=?", new String[] {"5"});
        // The deleted row leaves this entry with an accessory id that has no record.
        entry = longPress(openFromOptionsMenu(R.id.BTNmenu1), R.id.ListaInicio, 1);
        click(entry, R.id.txtDataMarchaEstado);
        pick(R.id.ListaSeleccionAccioInicio, 1);
        // Generic row 1 reads Encendido, not a turnout state.
        assertEquals("Encendido", ((TextView) entry.findViewById(R.id.txtDataMarchaEstado)).getText().toString());
    }

    /**
     * Options menu -> sensor actions: sensor 1 going high switches output 1 on; going low has an action on a turnout
     * deleted since, so none.
     */
    @Test
    public void sensorActionEditedInMenuRunsOnSensorReport() {
        startApp();
        ObjectSaver saver = new ObjectSaver();
        saver.saveSensor(context, "Andén", 0, 22, 0, true);
        saver.saveOutput(context, "Farola", 8, 0, "0", 1, true);   // on
        ActionEntry gone = new ActionEntry();
        gone.setName("Desvía");
        gone.setSensorId(1);
        gone.setGroup(2);
        gone.setObjectId(9);                       // a turnout deleted in the DB editor
        // Saved directly, so the list opens with this action as row 0.
        new DccDatabase(context, settings.getDatabasePath(context), null, 6).saveActions(new ArrayList<>(List.of(gone)));

        Dialog menu = openFromOptionsMenu(R.id.BTNmenu3);
        Dialog entry = longPress(menu, R.id.ListaAccionesInicio, 0);
        click(entry, R.id.btndialogobaccion1);
        pick(R.id.ListaSeleccionAccioInicio, 0);   // the generic states
        assertEquals("Abierto", ((TextView) entry.findViewById(R.id.txtAccionDataMarchaEstado)).getText().toString());
        click(entry, R.id.BtnCancelaSeleccionaAccion);
        entry = newEntry(menu, R.id.BtnNuevoObjeto, R.id.ETdNombreDialogo, "Luz andén");
        click(entry, R.id.LYButtondialogoseleccionSensor);
        pick(R.id.List, 0);
        click(entry, R.id.LYDialogoSensorDisparo);
        pick(R.id.ListaSeleccionAccioInicio, 1);   // high
        click(entry, R.id.titulo_seleccion_grupo);
        pick(R.id.Listadbdatos, 3);                // outputs
        click(entry, R.id.LYButtondialogoseleccionobjeto);
        pick(R.id.List, 0);
        // A newly picked output starts in the off state.
        assertEquals("Apagado", ((TextView) entry.findViewById(R.id.txtAccionDataMarchaEstado)).getText().toString());
        click(entry, R.id.btndialogobaccion1);
        pick(R.id.ListaSeleccionAccioInicio, 1);   // Encendido
        click(entry, R.id.BtnAceptaSeleccionaAccion);

        // Editing it: a new name stays when the object is picked again, and its row stays selected.
        entry = longPress(menu, R.id.ListaAccionesInicio, 1);
        ((EditText) entry.findViewById(R.id.ETdNombreDialogo)).setText("Farola del andén");
        click(entry, R.id.LYButtondialogoseleccionobjeto);
        pick(R.id.List, 0);
        // The typed name is not replaced by the object's name on re-pick.
        assertEquals("Farola del andén", ((EditText) entry.findViewById(R.id.ETdNombreDialogo)).getText().toString());
        click(entry, R.id.BtnAceptaSeleccionaAccion);
        assertSelected(menu, R.id.ListaAccionesInicio, 1);
        // Saves the list before the link is opened.
        click(menu, R.id.BtnGuardarObjeto);

        connectWifi(false);
        monitor("Z 1 8 0");                        // the output stored at the station
        waitFor(() -> text(R.id.SerialInTxt).equals("Operación correcta"));
        station.reportSensor(1, true);
        // Sensor 1 going high switches output 1 on.
        sent("<Z 1 1 >");
        waitFor(() -> text(R.id.SerialInTxt).startsWith("<Y1 1>"));   // not for the accessories tab
        station.reportSensor(1, false);
        // Going low matches the action on the deleted turnout, which sends nothing and reports no
        // action.
        waitFor(() -> text(R.id.SerialOutTxt).contains("Ningún sensor con acción asignada"));

        // An action on a locomotive register left empty: its speed row still opens.
        gone.setGroup(0);
        // The same action moved to group 0, where id 9 has no locomotive behind it.
        new DccDatabase(context, settings.getDatabasePath(context), null, 6).saveActions(new ArrayList<>(List.of(gone)));
        entry = longPress(openFromOptionsMenu(R.id.BTNmenu3), R.id.ListaAccionesInicio, 0);
        click(entry, R.id.LYAccionVelocidadFuncion);
        pick(R.id.ListaSeleccionAccioInicio, 20);
        // Row 20 still sets speed 20 without a locomotive behind it.
        assertEquals("20", ((TextView) entry.findViewById(R.id.txtAccionDataVelocidadFuncion)).getText().toString());
    }

    /** Both editors keep an entry open and out of the list until it has a name, an object and (actions) a sensor. */
    @Test
    public void editorsRefuseIncompleteEntries() {
        startApp();
        new ObjectSaver().saveAccessory(context, "7", "Triple", "22", "0", 0, false, 0, 5, true);   // three-way

        Dialog menu = openFromOptionsMenu(R.id.BTNmenu1);
        // First an empty name, then a name but no object; the dialog stays open each time.
        Dialog entry = newEntry(menu, R.id.BtnNuevoObjetoInicio, R.id.ETdNombreDialogoInicio, "");
        click(entry, R.id.BtnAceptaSeleccionaInicio);
        assertEquals("Falta el nombre", ShadowToast.getTextOfLatestToast());
        ((EditText) entry.findViewById(R.id.ETdNombreDialogoInicio)).setText("Arranque");
        click(entry, R.id.BtnAceptaSeleccionaInicio);
        assertEquals("No hay ningún objeto seleccionado", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isShowing());
        // No adapter means the list was never filled, so nothing was added.
        assertNull(((ListView) menu.findViewById(R.id.ListaInicio)).getAdapter());

        menu = openFromOptionsMenu(R.id.BTNmenu3);
        entry = newEntry(menu, R.id.BtnNuevoObjeto, R.id.ETdNombreDialogo, "Luz andén");
        click(entry, R.id.titulo_seleccion_grupo);
        // The accessories group, then the three-way turnout.
        pick(R.id.Listadbdatos, 2);
        click(entry, R.id.LYButtondialogoseleccionobjeto);
        pick(R.id.List, 0);
        click(entry, R.id.btndialogobaccion1);
        pick(R.id.ListaSeleccionAccioInicio, 2);   // Izquierda
        // Name, object and state are set, but no sensor.
        click(entry, R.id.BtnAceptaSeleccionaAccion);
        assertEquals("Ningún sensor con acción asignada", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isShowing());
        assertNull(((ListView) menu.findViewById(R.id.ListaAccionesInicio)).getAdapter());
    }

    /**
     * Options menu first, then one of its editor buttons.
     */
    private Dialog openFromOptionsMenu(int button) {
        shadowOf(activity).clickMenuItem(R.id.action_Dialogo_Menu);
        idle();
        click(ShadowDialog.getLatestDialog(), button);
        return ShadowDialog.getLatestDialog();
    }

    private Dialog newEntry(Dialog menu, int newButton, int nameField, String name) {
        click(menu, newButton);
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(nameField)).setText(name);
        return entry;
    }

    /** A new start-up entry of the group on its first object, switched on. */
    private void addEntry(Dialog menu, String name, int group) {
        Dialog entry = newEntry(menu, R.id.BtnNuevoObjetoInicio, R.id.ETdNombreDialogoInicio, name);
        click(entry, R.id.titulo_seleccion_grupo_inicio);
        pick(R.id.Listadbdatos, group);
        click(entry, R.id.LYButtondialogoseleccionobjeto);
        pick(R.id.List, 0);
        click(entry, R.id.txtDataMarchaEstado);
        // State row 1 switches the object on.
        pick(R.id.ListaSeleccionAccioInicio, 1);
        click(entry, R.id.BtnAceptaSeleccionaInicio);
    }

    /** Long-presses a row of a menu's list; returns the editor it opened. */
    private Dialog longPress(Dialog menu, int listId, int row) {
        ListView list = menu.findViewById(listId);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The lists draw the selected row, and only it, without a background colour. */
    private void assertSelected(Dialog menu, int listId, int row) {
        ListView list = menu.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row background must be a ColorDrawable; colour 0 is fully transparent.
            int color = ((ColorDrawable) list.getAdapter().getView(i, null, list).getBackground()).getColor();
            assertEquals(i == row, color == 0);
        }
    }

    private Bitmap preview(Dialog entry, int imageId) {
        // The preview must be a BitmapDrawable for the bitmap comparison.
        return ((BitmapDrawable) ((ImageView) entry.findViewById(imageId)).getDrawable()).getBitmap();
    }

    private void monitor(String command) {
        activity.findViewById(R.id.BtnMonitor).performClick();
        idle();
        Dialog monitor = ShadowDialog.getLatestDialog();
        ((EditText) monitor.findViewById(R.id.inputCommandMonitorSerial)).setText(command);
        click(monitor, R.id.btnSendMonitorSerial);
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** Picks a row in the list of the picker dialog opened last. */
    private void pick(int listId, int row) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }
}
