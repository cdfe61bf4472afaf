/*
 * Exercises the storage layer without the UI. ObjectSaver returns the text of an error string for
 * each field it refuses and a "created" text when it stores, and a DccDatabase opened in @Before
 * reads the results back. The rest checks the lookups and filtered lists the tabs use: locomotives
 * by slot, accessories by id and by type filter.
 */
package com.pritavex.dcc_cab;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.database.DccDatabase;
import app.database.ObjectSaver;
import app.model.AccessoryItem;
import app.model.LocomotiveItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the DB editor refuses to store; the queries the tabs read with. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ObjectSaver saver = new ObjectSaver();
    private DccDatabase db;

    @Before
    public void openDatabase() {
        db = new DccDatabase(context, "reglas.db", null, 6);
    }

    @Test
    public void savingRefusesMissingOrOutOfRangeFields() {
        // Ids "" and "0" both give coerrorid; addresses 512 and an eleven-digit number give
        // coerrordireccion1 while 511 is stored, so accessory addresses end at 511 and a number
        // too big for an int is refused with the range error, not an exception.
        assertEquals(text(R.string.coerrorid), accessory("", "A", "20", "1"));
        assertEquals(text(R.string.coerrorid), accessory("0", "A", "20", "1"));
        assertEquals(text(R.string.coerrornombre), accessory("5", "", "20", "1"));
        assertEquals(text(R.string.coerrordireccion), accessory("5", "A", "", "1"));
        assertEquals(text(R.string.coerrorsubdireccion), accessory("5", "A", "20", "--"));
        assertEquals(text(R.string.coerrordireccion1), accessory("5", "A", "512", "1"));
        assertEquals(text(R.string.coerrordireccion1), accessory("5", "A", "99999999999", "1"));
        assertTrue(accessory("5", "A", "511", "1").startsWith(text(R.string.tabDB_acc_creado)));

        // Locomotive address 0 gives coerrordireccion, while 10000 and the eleven-digit number
        // give coerrordireccion0.
        assertEquals(text(R.string.coerrordireccion), saver.saveLocomotive(context, "L", "0", "126", 0, true, null));
        assertEquals(text(R.string.coerrordireccion0), saver.saveLocomotive(context, "L", "10000", "126", 0, true, null));
        assertEquals(text(R.string.coerrordireccion0), saver.saveLocomotive(context, "L", "99999999999", "126", 0, true, null));

        // Only the accessory with address 511 was stored; all three locomotive saves were refused.
        assertEquals(1, db.getAccessoryList(false).size());
        assertEquals(0, db.getLocoList(false).size());
    }

    @Test
    public void locomotivesAreFoundAndSortedByRegister() {
        saver.saveLocomotive(context, "A", "3", "126", 0, true, null);
        saver.saveLocomotive(context, "B", "4", "126", 0, true, null);
        saver.saveLocomotive(context, "C", "5", "126", 0, true, null);
        // updateLocoExtra takes the slot first and the address second: slot 2 gets address 3, slot
        // 0 gets address 5.
        db.updateLocoExtra(2, 3);
        db.updateLocoExtra(0, 5); // B stays out of the slots

        // With false the list has one entry per slot from 0 to 3 and address 0 where a slot is
        // empty; with true only the filled slots remain, still in slot order.
        assertEquals(List.of(5, 0, 3, 0), addresses(db.sortLocoListByRegister(false, 4))); // 0: empty slot
        assertEquals(List.of(5, 3), addresses(db.sortLocoListByRegister(true, 4)));

        // Slot 2 holds address 3, found in column 2 of its record; slot 1 is empty, so the record
        // is the one-element {"-1"} array and getAddressByExtra gives -1.
        assertEquals("3", db.getLocoRecord(2)[2]);
        assertArrayEquals(new String[]{"-1"}, db.getLocoRecord(1));
        assertEquals(3, (int) db.getAddressByExtra(2));
        assertEquals(-1, (int) db.getAddressByExtra(1));
    }

    @Test
    public void accessoriesAreFoundAndListedByType() {
        // Ids 1 to 8 get these types in turn, and only type 5 is saved inverted; the filters below
        // then map filter 1 to type 0, filter 2 to types 3, 4 and 5, filter 3 to types 1 and 2,
        // filter 4 to type 6 and filter 5 to type 7.
        int[] types = {0, 3, 4, 1, 2, 6, 7, 5};
        for (int i = 0; i < types.length; i++) {
            saver.saveAccessory(context, String.valueOf(i + 1), "A" + i, String.valueOf(20 + i), "0", 0, types[i] == 5, 0, types[i], true);
        }
        // Accessory 2 was saved with type 3, which column 5 of its record holds; an id never saved
        // gives {"-1"}.
        assertEquals("3", db.getAccessoryRecord(2)[5]);
        assertArrayEquals(new String[]{"-1"}, db.getAccessoryRecord(99));

        assertEquals(List.of(1), ids(db.getAccessoriesByType(1)));    // accessories
        assertEquals(List.of(2, 3, 8), ids(db.getAccessoriesByType(2))); // turnouts, three-way too
        // The third turnout is id 8, the only accessory saved inverted.
        assertTrue(db.getAccessoriesByType(2).get(2).isInverted());
        assertEquals(List.of(4, 5), ids(db.getAccessoriesByType(3))); // crossings
        assertEquals(List.of(6), ids(db.getAccessoriesByType(4)));    // uncouplers
        assertEquals(List.of(7), ids(db.getAccessoriesByType(5)));    // signals
    }

    private String text(int id) {
        return context.getString(id);
    }

    private String accessory(String id, String name, String address, String output) {
        return saver.saveAccessory(context, id, name, address, output, 0, false, 0, 0, true);
    }

    private static List<Integer> addresses(ArrayList<LocomotiveItem> locos) {
        return locos.stream().map(LocomotiveItem::getAddress).collect(Collectors.toList());
    }

    private static List<Integer> ids(ArrayList<AccessoryItem> accessories) {
        return accessories.stream().map(AccessoryItem::getId).collect(Collectors.toList());
    }
}
