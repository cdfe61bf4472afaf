package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.DccDatabase;
import app.database.ObjectSaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupAndSensorTest extends AppTestBase {

    /** Options menu -> start-up list: a locomotive and a turnout entry; power on with "Inicio" ticked sends both. */
    @Test
    public void startListEditedInMenuRunsAtPowerOn() {
        // Saved before the start, so the throttle's carousel holds the locomotive in slot 1.
        DccDatabase database = new DccDatabase(context, settings.getDatabasePath(context), null, 6);
        ObjectSaver saver = new ObjectSaver();
        saver.saveLocomotive(context, "Mikado", "3", "128", 1, true, null);
        database.updateLocoExtra(0, 3);
        saver.saveAccessory(context, "5", "Desvío norte", "20", "1", 0, false, 0, 3, true);
        startApp();

        Dialog menu = openFromOptionsMenu(R.id.BTNmenu1);
        Dialog entry = newEntry(menu, R.id.BtnNuevoObjetoInicio, R.id.ETdNombreDialogoInicio, "Arranque");
        click(entry, R.id.LYButtondialogoseleccionobjeto);
        pick(R.id.List, 0);
        click(entry, R.id.txtDataVelocidadFuncion);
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
        click(entry, R.id.BtnAceptaSeleccionaInicio);
        assertEquals(2, ((ListView) menu.findViewById(R.id.ListaInicio)).getAdapter().getCount());

        connectWifi(false);
        CheckBox inicio = activity.findViewById(R.id.cBInicioPrincipal);
        inicio.performClick();
        activity.findViewById(R.id.btnpower).performClick();
        sent("<1>");
        sent("<t1 3 20 1>");
        sent("<T 5 1>");
        waitFor(() -> !inicio.isChecked());
        assertFalse(settings.isInicioEnabled(context));
    }

    /** Options menu -> sensor actions: sensor 1 going high switches output 1 on; going low has no action. */
    @Test
    public void sensorActionEditedInMenuRunsOnSensorReport() {
        startApp();
        ObjectSaver saver = new ObjectSaver();
        saver.saveSensor(context, "Andén", 0, 22, 0, true);
        saver.saveOutput(context, "Farola", 8, 0, "0", 0, true);

        Dialog menu = openFromOptionsMenu(R.id.BTNmenu3);
        Dialog entry = newEntry(menu, R.id.BtnNuevoObjeto, R.id.ETdNombreDialogo, "Luz andén");
        click(entry, R.id.LYButtondialogoseleccionSensor);
        pick(R.id.List, 0);
        click(entry, R.id.LYDialogoSensorDisparo);
        pick(R.id.ListaSeleccionAccioInicio, 1);   // high
        click(entry, R.id.titulo_seleccion_grupo);
        pick(R.id.Listadbdatos, 3);                // outputs
        click(entry, R.id.LYButtondialogoseleccionobjeto);
        pick(R.id.List, 0);
        click(entry, R.id.btndialogobaccion1);
        pick(R.id.ListaSeleccionAccioInicio, 1);   // Encendido
        click(entry, R.id.BtnAceptaSeleccionaAccion);
        click(menu, R.id.BtnGuardarObjeto);

        connectWifi(false);
        activity.findViewById(R.id.BtnMonitor).performClick();   // the output stored at the station
        idle();
        Dialog monitor = ShadowDialog.getLatestDialog();
        ((EditText) monitor.findViewById(R.id.inputCommandMonitorSerial)).setText("Z 1 8 0");
        click(monitor, R.id.btnSendMonitorSerial);
        waitFor(() -> text(R.id.SerialInTxt).equals("Operación correcta"));
        station.reportSensor(1, true);
        sent("<Z 1 1 >");
        waitFor(() -> text(R.id.SerialInTxt).startsWith("<Y1 1>"));   // not for the accessories tab
        station.reportSensor(1, false);
        waitFor(() -> text(R.id.SerialOutTxt).contains("Ningún sensor con acción asignada"));
    }

    /** Both editors keep an entry open and out of the list until it has a name, an object and (actions) a sensor. */
    @Test
    public void editorsRefuseIncompleteEntries() {
        startApp();
        new ObjectSaver().saveOutput(context, "Farola", 8, 0, "0", 0, true);

        Dialog menu = openFromOptionsMenu(R.id.BTNmenu1);
        Dialog entry = newEntry(menu, R.id.BtnNuevoObjetoInicio, R.id.ETdNombreDialogoInicio, "");
        click(entry, R.id.BtnAceptaSeleccionaInicio);
        assertEquals("Falta el nombre", ShadowToast.getTextOfLatestToast());
        ((EditText) entry.findViewById(R.id.ETdNombreDialogoInicio)).setText("Arranque");
        click(entry, R.id.BtnAceptaSeleccionaInicio);
        assertEquals("No hay ningún objeto seleccionado", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isShowing());
        assertNull(((ListView) menu.findViewById(R.id.ListaInicio)).getAdapter());

        menu = openFromOptionsMenu(R.id.BTNmenu3);
        entry = newEntry(menu, R.id.BtnNuevoObjeto, R.id.ETdNombreDialogo, "Luz andén");
        click(entry, R.id.titulo_seleccion_grupo);
        pick(R.id.Listadbdatos, 3);
        click(entry, R.id.LYButtondialogoseleccionobjeto);
        pick(R.id.List, 0);
        click(entry, R.id.BtnAceptaSeleccionaAccion);
        assertEquals("Ningún sensor con acción asignada", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isShowing());
        assertNull(((ListView) menu.findViewById(R.id.ListaAccionesInicio)).getAdapter());
    }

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
