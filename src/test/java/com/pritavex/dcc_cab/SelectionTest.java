/*
 * Activity-level tests of the selection tab, built on the shared AppTestBase helpers startApp,
 * idle, context, activity and settings. The first test fills slots through the list dialog and
 * checks that the throttle carousel on page 2 mirrors them. It then empties a slot that a start
 * entry uses, checks list-row reuse with and without a photo, and survives an activity rebuild.
 * The second works directly on the database's slot queries. The private helpers switch pages, find
 * a fragment's view and read row text, and call idle after acting so the views have settled before
 * they are read.
 */
package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.database.DccDatabase;
import app.database.ObjectSaver;
import app.model.GroupItem;
import app.model.LocomotiveItem;
import app.programming.SelectionFragment;
import app.programming.ThrottleFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Selection tab (page 1): locomotives put in and taken out of slots; the throttle carousel (page 2) follows. */
public class SelectionTest extends AppTestBase {

    @Test
    public void slotsTakeAndReleaseLocomotivesAndTheCarouselFollows() {
        // startApp must run first: activity and the fragment views read below exist only after it.
        startApp();
        // Mikado is saved before Pacific and the list dialog keeps that order, so row 1 below is
        // Pacific and row 0 is Mikado.
        saveLocos();
        page(1);
        ListView slots = view(SelectionFragment.class).findViewById(R.id.ListaSeleccion);
        putInSlot(slots, 0, 1);
        putInSlot(slots, 1, 0);
        putInSlot(slots, 2, 1);                         // already in slot 1: refused
        // The refusal toast ends with the number of the slot already holding that locomotive.
        assertEquals(context.getString(R.string.error_coincidencia_tab_seleccion) + " 1", ShadowToast.getTextOfLatestToast());
        assertEquals("Pacific Mikado " + context.getString(R.string.seleccione), name(slots, 0) + " " + name(slots, 1) + " " + name(slots, 2));
        page(2);
        // The carousel lists the slotted locomotives in slot order.
        assertEquals("Pacific Mikado", carousel());
        ((RecyclerView) view(ThrottleFragment.class).findViewById(R.id.ListaDisponibles)).getChildAt(1).performClick();

        page(1);
        GroupItem start = new GroupItem();              // a start entry drives the loco in slot 1
        start.setGroup(0);
        start.setTargetId(0);
        // Written through a second handle on the app's database, so deleting the slot finds a
        // start entry that uses it.
        new DccDatabase(context, DccDatabase.databaseName, null, 6).saveStarts(new ArrayList<>(List.of(start)));
        slots.getOnItemLongClickListener().onItemLongClick(slots, null, 0, 0);
        Dialog delete = ShadowDialog.getLatestDialog();
        idle();
        // Besides the delete prompt, a DialogCoincidencias fragment is added whose coinInicio
        // argument counts the 1 start entry found.
        assertEquals(1L, activity.getSupportFragmentManager().findFragmentByTag("DialogCoincidencias").requireArguments().getLong("coinInicio"));
        delete.findViewById(R.id.btn_aceptar_eliminar_reg).performClick();
        idle();
        // After the delete, slot 0 shows the placeholder again and the carousel drops Pacific.
        assertEquals(context.getString(R.string.seleccione), name(slots, 0));
        page(2);
        assertEquals("Mikado", carousel());
        assertEquals(0, settings.getSelectedIndex(context)); // the card shown after the reload

        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // An 8x8 JPEG gives Big Boy a photo, so its list row shows an image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        new ObjectSaver().saveLocomotive(context, "Big Boy", "9", "128", 1, true, photo.toByteArray());
        page(1);
        // Slot 2 is empty; tapping it opens the locomotive list, with Big Boy in row 2.
        slots.performItemClick(null, 2, 2);
        idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.List);
        View row = list.getAdapter().getView(2, null, list);   // the row with the photo, reused for Mikado, which has none
        row = list.getAdapter().getView(0, row, list);
        // The reused row must show the default icon again, not keep Big Boy's photo.
        assertEquals(R.drawable.iconodcccab100, shadowOf(((ImageView) row.findViewById(R.id.icon1)).getDrawable()).getCreatedFromResId());
        ShadowDialog.getLatestDialog().dismiss();

        // Turned on the programming tab, the app comes back without this tab's view: it still opens.
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(4, false);
        idle();
        // recreate rebuilds the activity, so the field is pointed at the resumed instance before
        // further lookups.
        activity.recreate();
        idle();
        activity = (Actividad_Principal) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1, false);
        idle();
        assertEquals("Mikado", name(view(SelectionFragment.class).findViewById(R.id.ListaSeleccion), 1));
    }

    @Test
    public void registerQueriesSortSlotsAndAnswerMinusOneForAnEmptySlot() {
        startApp();
        saveLocos();
        // Opened on the app's database name so it sees the locomotives saveLocos stored.
        DccDatabase db = new DccDatabase(context, DccDatabase.databaseName, null, 6);
        db.updateLocoExtra(2, 7);                       // Pacific in slot 2
        // With false and 4 slots there is one item per slot: -1 where a slot is empty and
        // Pacific's register 2 at index 2.
        ArrayList<LocomotiveItem> sorted = db.sortLocoListByRegister(false, 4);
        assertEquals("-1 -1 2 -1", sorted.get(0).getRegister() + " " + sorted.get(1).getRegister() + " "
                + sorted.get(2).getRegister() + " " + sorted.get(3).getRegister());
        // With true the first item is Pacific, the only slotted locomotive.
        assertEquals("Pacific", db.sortLocoListByRegister(true, 4).get(0).getName());
        assertEquals("Pacific", db.getLocoRecord(2)[1]);
        // An empty slot gives the one-element array {"-1"}, not null.
        assertArrayEquals(new String[]{"-1"}, db.getLocoRecord(0));
        // 7 for Pacific in slot 2, and -1 for empty slot 0.
        assertEquals("7 -1", db.getAddressByExtra(2) + " " + db.getAddressByExtra(0));
        // Saving an existing locomotive again keeps its slot.
        new ObjectSaver().saveLocomotive(context, "Pacific", "8", "28", 0, false, null);
        // Record field 2 is the address, now 8; the slot index 2 still finds it.
        assertEquals("8", db.getLocoRecord(2)[2]);
    }

    private void saveLocos() {
        new ObjectSaver().saveLocomotive(context, "Mikado", "3", "128", 1, true, null);
        new ObjectSaver().saveLocomotive(context, "Pacific", "7", "28", 1, true, null);
    }

    private void page(int page) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(page);
        idle();
    }

    private View view(Class<? extends Fragment> type) {
        // Returns the view of the first added fragment of the given class, or null if none is
        // added; callers use it directly, so the page must have been shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps the slot, then the locomotive in the list dialog. */
    private void putInSlot(ListView slots, int slot, int loco) {
        // The position is passed as both position and id.
        slots.performItemClick(null, slot, slot);
        idle();
        // The locomotive list is the dialog opened last.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.List);
        list.performItemClick(null, loco, loco);
        idle();
    }

    private String name(ListView slots, int slot) {
        // A fresh row is built from the adapter, so rows that are not laid out can be read too.
        View row = slots.getAdapter().getView(slot, null, slots);
        return ((TextView) row.findViewById(R.id.Tab0TxtNombre)).getText().toString();
    }

    private String carousel() {
        RecyclerView cards = view(ThrottleFragment.class).findViewById(R.id.ListaDisponibles);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) cards.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each card is created and bound by hand, so the names don't depend on which cards the
            // RecyclerView has laid out.
            RecyclerView.ViewHolder card = adapter.onCreateViewHolder(cards, 0);
            adapter.onBindViewHolder(card, i);
            names.append(i > 0 ? " " : "").append(((TextView) card.itemView.findViewById(R.id.Texto_Nombre)).getText());
        }
        return names.toString();
    }
}
