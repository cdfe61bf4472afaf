package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.database.ObjectSaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Record 5 is the one the turnout filter shows and record 7 the one the plain-accessory filter
 * shows; their address/subaddress pairs 20/1 and 30/2 come back in the <a> frames.
 */
public class AccessoriesTest extends AppTestBase {

    /** Accessories tab, turnouts: the type filter, a tap, <X> -> store dialog -> definition and <E>, then <H>. */
    @Test
    public void turnoutTapStoresUnknownTurnoutAndFollowsReply() {
        startApp();
        // With this setting a tap sends <T id state>; with it off, <a address subaddress state>,
        // as at the end of the test.
        settings.setMemoriaDesvios(context, true);
        ObjectSaver saver = new ObjectSaver();
        saver.saveAccessory(context, "5", "Desvío norte", "20", "1", 0, false, 0, 3, true);
        saver.saveAccessory(context, "7", "Farol", "30", "2", 0, false, 0, 0, true);
        connectWifi(false);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
        idle();
        assertEquals("Accesorios", text(R.id.selectorRVlista));
        assertEquals(2, list().getAdapter().getItemCount());

        choose(R.id.selectorRVaccesorios, 1);   // only plain accessories
        assertEquals(1, list().getAdapter().getItemCount());
        assertTrue(rowText(0, R.id.texto_Nombre_acc).contains("Farol"));
        tap(0);
        sent("<a 30 2 1>");
        assertTrue(rowText(0, R.id.texto_Tipo_Estado_acc).endsWith("Encendido"));

        choose(R.id.selectorRVaccesorios, 2);   // only turnouts
        assertEquals(1, list().getAdapter().getItemCount());
        tap(0);
        sent("<T 5 1>");
        waitFor(() -> text(R.id.SerialInTxt).contains("Desvío 5 no almacenado"));
        ShadowDialog.getLatestDialog().findViewById(R.id.BTNDialogoDesviosSi).performClick();
        sent("<T 5 20 1>");
        sent("<E>");
        assertTrue(rowText(0, R.id.texto_Tipo_Estado_acc).endsWith("Recto"));

        // sent() matches any frame received so far; clearing makes it wait for a new <T 5 1> and
        // not the earlier one.
        station.received.clear();
        tap(0);
        sent("<T 5 1>");
        waitFor(() -> rowText(0, R.id.texto_Tipo_Estado_acc).endsWith("Abierto"));

        settings.setMemoriaDesvios(context, false);   // <a> gets no reply: the tap stores the new state
        tap(0);
        sent("<a 20 1 0>");
        assertTrue(rowText(0, R.id.texto_Tipo_Estado_acc).endsWith("Recto"));
        // Each tap flips the stored state: 1 to 0, then back to 1.
        tap(0);
        sent("<a 20 1 1>");

        // Away from the tab its view is gone and its poll with it: the <H> reply waits, the old list is left alone.
        settings.setMemoriaDesvios(context, true);
        // Kept so its adapter can be compared after the reply: the reply must not replace it while
        // the tab is away.
        RecyclerView turnouts = list();
        tap(0);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1, false);
        idle();
        RecyclerView.Adapter<?> shown = turnouts.getAdapter();
        sent("<T 5 0>");
        waitFor(() -> text(R.id.SerialInTxt).startsWith("<H5 0>"));
        // Time for the reply to reach anything still bound to the old list before the check.
        settle();
        assertSame(shown, turnouts.getAdapter());
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(3, false);   // back: the poll runs again
        idle();
        tap(0);
        waitFor(() -> rowText(0, R.id.texto_Tipo_Estado_acc).endsWith("Abierto"));
    }

    /** Accessories tab, outputs: the list selector, a tap, <X> -> store dialog -> <Z id pin flag> and <E>, then <Y>. */
    @Test
    public void outputTapStoresUnknownOutputAndFollowsReply() {
        startApp();
        new ObjectSaver().saveOutput(context, "Farola", 8, 0, "0", 0, true);
        connectWifi(false);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(3).select();
        idle();
        choose(R.id.selectorRVlista, 5);
        assertEquals("Salidas", text(R.id.selectorRVlista));
        assertEquals("Farola", rowText(0, R.id.texto_Nombre_o));

        tap(0);
        sent("<Z 1 1>");
        waitFor(() -> text(R.id.SerialInTxt).contains("Salida 1 no almacenado"));
        ShadowDialog.getLatestDialog().findViewById(R.id.BTNDialogoDesviosSi).performClick();
        sent("<Z 1 8 0>");
        sent("<E>");

        tap(0);   // the state was stored at the first tap: this one switches it off
        sent("<Z 1 0>");
        waitFor(() -> text(R.id.SerialInTxt).startsWith("<Y1 0>"));
        settle();   // the tab takes the reply in before the next tap
        tap(0);
        sent("<Z 1 1>");
        waitFor(() -> rowText(0, R.id.texto_estado_o).equals("Estado: 1"));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.RecyVAccesorios);
    }

    private void tap(int row) {
        list().findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    private String rowText(int row, int id) {
        idle();
        View item = list().findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Taps a selector label and picks an option in the list dialog it opens. */
    private void choose(int label, int option) {
        activity.findViewById(label).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.Listadbdatos);
        // performItemClick needs a row view; the adapter builds one for the option.
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        idle();
    }
}
