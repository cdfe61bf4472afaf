/*
 * Drives the DB editor fragment on page 0 as a user would: typing into its fields, picking values
 * from list dialogs and pressing Apply, Delete and Sync. Results are read back through a fresh
 * DccDatabase and the latest toast. The shared form field holds the editor's view and must be
 * refreshed by openEditor after a page change, because click, type, shown and choose all look
 * their ids up in it. Changing or deleting a stored record opens a confirmation, which confirm
 * answers.
 */
package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.database.DccDatabase;
import app.model.AccessoryItem;
import app.model.GroupItem;
import app.model.LocomotiveItem;
import app.model.OutputItem;
import app.model.SensorItem;
import app.programming.DbEditorFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DB editor tab (page 0): records made, changed and deleted through its form, pickers and buttons. */
public class DbEditorTest extends AppTestBase {
    /**
     * Null until openEditor runs; click, type, shown and choose fail on it before then.
     */
    private View form;

    @Test
    public void locomotiveIsCreatedEditedAndDeleted() {
        settings.setListPosition(context, 2);           // a saved row past the end of the list: no record to delete
        openEditor();
        type(R.id.EditNombre, "Mikado");
        // Delete with no record selected shows errorobjeto; Apply with an empty name shows
        // coerrornombre.
        click(R.id.BtnEliminar);
        assertEquals(context.getString(R.string.errorobjeto), ShadowToast.getTextOfLatestToast());
        type(R.id.EditNombre, "");
        click(R.id.BtnAplicar);
        assertEquals(context.getString(R.string.coerrornombre), ShadowToast.getTextOfLatestToast());
        type(R.id.EditNombre, "Mikado");
        type(R.id.EditDireccion, "3");
        choose(R.id.txtDBdataPasos, 1);                 // 28 steps
        choose(R.id.txtDBdataMarcha, 0);                // reverse
        click(R.id.BtnAplicar);
        assertEquals(context.getString(R.string.tabDB_loco_creada) + " Mikado", ShadowToast.getTextOfLatestToast());
        LocomotiveItem loco = db().getLocoList(false).get(0);
        // Read back as address 3, 28 speed steps, direction 0 and register -1, the last meaning
        // the locomotive sits in no slot.
        assertEquals("3 28 0 -1", loco.getAddress() + " " + loco.getSpeedSteps() + " " + loco.getDirection() + " " + loco.getRegister());
        assertEquals(0, (int) db().getLocoSpeed(3, false));   // the volume keys step from it
        // Function data is set on address 3 before the address change, so the check after the
        // change shows that it moves with the record to address 4.
        db().setLocoInfo(3, "fn0fi1;fn6fi5fb1;");              // F6 a momentary bell, F5 on
        db().setLocoFunctionGroup(3, 1, 177);

        choose(R.id.txtDBseleccionGrupo, 0);            // a blank form first: the record must bring its own values
        choose(R.id.txtDBseleccionitem, 0);             // a new address overwrites the record
        assertEquals("Mikado", shown(R.id.EditNombre));
        type(R.id.EditDireccion, "4");
        // Apply on a stored record opens the overwrite confirmation; the change is written only
        // once it is accepted.
        click(R.id.BtnAplicar);
        confirm();
        loco = db().getLocoList(false).get(0);
        assertEquals("4 28 0", loco.getAddress() + " " + loco.getSpeedSteps() + " " + loco.getDirection());
        assertEquals("fn0fi1;fn6fi5fb1; 177", db().getLocoInfo(4) + " " + db().getFunctionCv(4, 1));

        // Slot 0 now holds address 4; once the slot is freed with -1 the same delete goes through.
        db().updateLocoExtra(0, 4);                     // in a slot: refused, and nothing more said
        choose(R.id.txtDBseleccionitem, 0);
        click(R.id.BtnEliminar);
        confirm();
        assertEquals(context.getString(R.string.tabDB_locoactiva), ShadowToast.getTextOfLatestToast());
        db().updateLocoExtra(-1, 4);
        // The item is picked again before each delete so the form holds the current record.
        choose(R.id.txtDBseleccionitem, 0);
        click(R.id.BtnEliminar);
        confirm();
        assertEquals(context.getString(R.string.eliminadaloco) + "Mikado", ShadowToast.getTextOfLatestToast());
        assertTrue(db().getLocoList(false).isEmpty());
    }

    @Test
    public void accessoryIsCreatedSyncedEditedAndDeleted() {
        settings.setMemoriaDesvios(context, true);
        settings.setListType(context, 5);               // the accessories tab shows outputs
        // The link is needed because Sync sends to the BaseStation; turnout memory on makes the
        // station answer turnout commands.
        connectWifi(false);
        openEditor();
        choose(R.id.txtDBseleccionGrupo, 1);
        type(R.id.EditId, "5");
        type(R.id.EditNombre, "Triple");
        type(R.id.EditDireccion, "10");
        choose(R.id.txtDBdataSub, 2);
        choose(R.id.txtDBdataTipo, 5);                  // three-way turnout
        choose(R.id.txtDBdataEstado, 2);
        choose(R.id.txtDBdataRotacion, 1);
        ((CheckBox) form.findViewById(R.id.CBDBdataEstadoinvertir)).setChecked(true);
        click(R.id.BtnAplicar);
        AccessoryItem acc = db().getAccessoryList(false).get(0);
        // Id 5, address 10, subaddress 2 from picker position 2, type 5, state 2, rotation 1 and
        // inverted, each as the pickers and the box set them.
        assertEquals("5 10 2 5 2 1 true", acc.getId() + " " + acc.getAddress() + " " + acc.getSubaddress() + " "
                + acc.getType() + " " + acc.getState() + " " + acc.getRotation() + " " + acc.isInverted());

        // Sync right after the save: the station does not know turnout 5 (<X>), the app offers to store it: <T id address subaddress>.
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, form.findViewById(R.id.BtnSincronizar).getLayoutParams().width);
        click(R.id.BtnSincronizar);
        // The store dialog is polled for, since the reply that opens it arrives on the link
        // thread.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.BTNDialogoDesviosSi) != null);
        assertTrue(text(R.id.SerialInTxt).startsWith("Desvío 5 no almacenado"));
        ShadowDialog.getLatestDialog().findViewById(R.id.BTNDialogoDesviosSi).performClick();
        sent("<T 5 10 2>");
        click(R.id.BtnSincronizar);                     // known now: its <H> must not upset the outputs tab
        waitFor(() -> text(R.id.SerialInTxt).startsWith("<H5"));
        // Gives the <H> reply time to be handled before the form changes again.
        settle();

        choose(R.id.txtDBdataTipo, 0);                  // plain accessory: two states
        choose(R.id.txtDBdataEstado, 1);
        click(R.id.BtnAplicar);
        confirm();
        acc = db().getAccessoryList(false).get(0);
        // Type 0 and state 1 as picked; rotation keeps the 1 chosen at creation.
        assertEquals("0 1 1", acc.getType() + " " + acc.getState() + " " + acc.getRotation());

        choose(R.id.txtDBseleccionitem, 0);             // inverted: the box must not draw it into a loco
        choose(R.id.txtDBseleccionGrupo, 0);
        assertEquals(R.drawable.iconodcccablong, shadowOf(((BitmapDrawable) ((ImageView) form.findViewById(R.id.ImageTabDB))
                .getDrawable()).getBitmap()).getCreatedFromResId());

        GroupItem start = new GroupItem();              // a start entry throws accessory 5
        start.setGroup(2);
        start.setTargetId(5);
        db().saveStarts(new ArrayList<>(List.of(start)));
        choose(R.id.txtDBseleccionGrupo, 1);
        choose(R.id.txtDBseleccionitem, 0);
        click(R.id.BtnEliminar);
        // The delete first shows the usage dialog, and its coinInicio argument counts one start
        // entry pointing at accessory 5; confirm accepts the delete under it.
        assertEquals(1L, activity.getSupportFragmentManager().findFragmentByTag("DialogCoincidencias").requireArguments().getLong("coinInicio"));
        confirm();
        assertEquals(context.getString(R.string.eliminadaaccesorio) + "Triple", ShadowToast.getTextOfLatestToast());
        assertTrue(db().getAccessoryList(false).isEmpty());
        type(R.id.EditId, "6");
        type(R.id.EditNombre, "Nuevo");
        click(R.id.BtnSincronizar);
        // Accessory 5 is gone, so Sync for id 6 finds no stored record and only shows
        // tabDB_elementonoalmacenado.
        assertEquals(context.getString(R.string.tabDB_elementonoalmacenado), ShadowToast.getTextOfLatestToast());

        // Away from the editor its view is gone and the sync button check with it; back, the new view's check runs.
        settle();                                       // the check has caught up with the accessory group
        // The old view's sync button is kept, to show later that its width no longer follows the
        // setting once the page is left.
        View sync = form.findViewById(R.id.BtnSincronizar);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2, false);
        idle();
        settings.setMemoriaDesvios(context, false);
        settle();
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, sync.getLayoutParams().width);
        openEditor();
        settle();
        // On the new view the check sees turnout memory off and sets the button width to 0,
        // against WRAP_CONTENT while memory was on.
        assertEquals(0, form.findViewById(R.id.BtnSincronizar).getLayoutParams().width);
    }

    @Test
    public void sensorAndOutputAreCreatedEditedAndDeleted() {
        openEditor();
        choose(R.id.txtDBseleccionGrupo, 2);
        type(R.id.EditNombre, "S1");
        choose(R.id.txtDBdataRango, 1);                 // pins from 23
        // In range 1 the pin picker lists 23, 25, 27 and so on, so position 1 is pin 25 and
        // position 2 is pin 27.
        choose(R.id.txtDBdataPinIn, 1);                 // 25
        choose(R.id.txtDBdataResistencia, 0);
        click(R.id.BtnAplicar);
        assertEquals(context.getString(R.string.tabDB_sens_creado) + " S1", ShadowToast.getTextOfLatestToast());

        choose(R.id.txtDBseleccionGrupo, 3);
        type(R.id.EditNombre, "Z1");
        choose(R.id.txtDBdataRango, 1);
        choose(R.id.txtDBdataPinOut, 1);                // 25 belongs to S1: refused
        // A pin already used by a sensor is refused and the field shows the nopin text instead.
        assertEquals(context.getString(R.string.nopin), shown(R.id.txtDBdataPinOut));
        choose(R.id.txtDBdataPinOut, 2);                // 27
        choose(R.id.txtDBdataFlag, 3);
        choose(R.id.txtDBdataEstado, 1);
        click(R.id.BtnAplicar);
        OutputItem out = db().getOutputList(false).get(0);
        // Name, pin 27, range 1, flag 3 and state 1, as picked.
        assertEquals("Z1 27 1 3 1", out.getName() + " " + out.getPin() + " " + out.getRange() + " " + out.getFlag() + " " + out.getState());

        choose(R.id.txtDBseleccionGrupo, 3);
        choose(R.id.txtDBseleccionitem, 0);             // edit: only the flag changes
        choose(R.id.txtDBdataFlag, 4);
        click(R.id.BtnAplicar);
        confirm();
        out = db().getOutputList(false).get(0);
        assertEquals("27 1 4 1", out.getPin() + " " + out.getRange() + " " + out.getFlag() + " " + out.getState());
        choose(R.id.txtDBseleccionitem, 0);
        click(R.id.BtnEliminar);
        confirm();
        assertEquals(context.getString(R.string.eliminadasalida) + "Z1", ShadowToast.getTextOfLatestToast());

        choose(R.id.txtDBseleccionGrupo, 2);
        choose(R.id.txtDBseleccionitem, 0);             // edit: only the pull-up changes
        choose(R.id.txtDBdataResistencia, 1);
        click(R.id.BtnAplicar);
        confirm();
        SensorItem sensor = db().getSensorList(false).get(0);
        // Pin and range stay as created while the extra column now holds pull-up position 1.
        assertEquals("25 1 1", sensor.getPin() + " " + sensor.getRange() + " " + sensor.getExtra());
        choose(R.id.txtDBseleccionitem, 0);
        click(R.id.BtnEliminar);
        confirm();
        assertEquals(context.getString(R.string.eliminadosensor) + "S1", ShadowToast.getTextOfLatestToast());
        assertTrue(db().getSensorList(false).isEmpty() && db().getOutputList(false).isEmpty());
    }

    /**
     * Starts the app only if no test step has; the page switch is followed by idle so the
     * fragment's view exists before form is taken from it.
     */
    private void openEditor() {
        if (activity == null) {
            startApp();
        }
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(0);
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DbEditorFragment) {
                form = f.getView();
            }
        }
    }

    /**
     * A fresh helper per call, on the app's own database name, so each check reads what the editor
     * has just written.
     */
    private DccDatabase db() {
        return new DccDatabase(context, DccDatabase.databaseName, null, 6);
    }

    private void click(int id) {
        form.findViewById(id).performClick();
        idle();
    }

    private void type(int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private String shown(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Opens a picker and taps the row at the position. */
    private void choose(int id, int position) {
        // Each picker opens its own list dialog; the options sit under Listadbdatos or, for some
        // pickers, under R.id.List.
        click(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.Listadbdatos);
        if (list == null) {
            list = dialog.findViewById(R.id.List);
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Accepts the open confirmation (overwrite or delete), also under a "still in use" dialog. */
    private void confirm() {
        // Takes the first dialog still showing an accept button, so a delete waiting under the
        // usage dialog is confirmed as well; with none showing it only idles.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_aceptar_eliminar_reg) != null) {
                dialog.findViewById(R.id.btn_aceptar_eliminar_reg).performClick();
                break;
            }
        }
        idle();
    }
}
