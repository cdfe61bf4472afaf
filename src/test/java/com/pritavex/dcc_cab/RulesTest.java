/*
 * Unit checks, run under Robolectric, of the rules behind throttle replies, start-list commands,
 * accessory types, speed caps and the stored function list. Before each test, a database is opened
 * and the saver stores one locomotive at address 3 and three accessories. The reply and command
 * tests read that data back. Settings such as the central type and turnout memory are changed
 * partway through a test, so each assertion depends on the settings calls made above it.
 */
package com.pritavex.dcc_cab;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.backup.AppPreferences;
import app.database.DccDatabase;
import app.database.ObjectSaver;
import app.dcc.ErrorMessageParser;
import app.format.CommandBuilder;
import app.labels.DccTextHelper;
import app.model.GroupItem;
import app.savefile.BitWidthClamp;
import app.savefile.FunctionStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules the jobs' commands and replies rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Each helper below is given this one application context, so the settings the tests change
     * are the ones the parser and builder read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppPreferences settings = new AppPreferences();
    /**
     * Opened anew before each test; the tests use it to seed slots and function groups and to read
     * back the speeds the parser stores.
     */
    private DccDatabase db;

    @Before
    public void storeLocomotiveAndAccessories() {
        // Opened at schema version 6, the version the other tests pass too.
        db = new DccDatabase(context, "reglas.db", null, 6);
        ObjectSaver saver = new ObjectSaver();
        // The reply and function tests below refer to Mikado by its address, 3.
        saver.saveLocomotive(context, "Mikado", "3", "126", 0, true, null);
        db.updateLocoExtra(0, 3); // register 1
        // Accessory ids 5, 6 and 7 sit at addresses 20, 21 and 22; the start-list test names them
        // by id and expects each command to carry the address.
        saver.saveAccessory(context, "5", "Farola", "20", "1", 0, false, 0, 0, true);
        saver.saveAccessory(context, "6", "Desvío", "21", "0", 0, false, 0, 3, true);
        saver.saveAccessory(context, "7", "Triple", "22", "0", 0, false, 0, 5, true);
    }

    @Test
    public void throttleReplyIsReadPerCentralType() {
        // One parser is reused while the central type changes, so each block's result follows the
        // setting made just above it.
        ErrorMessageParser parser = new ErrorMessageParser();
        assertEquals("1 20 1>", parser.parseMessage(context, "1 20 1>")); // 0: passed on as it came

        settings.setTipoCentral(context, 1); // register, speed, direction
        // Type 1 drops the trailing '>' and, since register 1 holds address 3, stores speed 20 and
        // direction 1 for it.
        assertEquals("1 20 1", parser.parseMessage(context, "1 20 1>"));
        assertSpeedAndDirection(20, 1);
        assertEquals("1 x 1>", parser.parseMessage(context, "1 x 1>")); // a speed that is no number stores nothing
        assertSpeedAndDirection(20, 1);
        // Register 2 holds no locomotive, so the parser answers "-1" instead of the reply.
        assertEquals("-1", parser.parseMessage(context, "2 20 1>"));
        // A direction of 2 is not taken: the reply comes back unchanged and the type-1 error toast
        // is shown.
        assertEquals("1 20 2>", parser.parseMessage(context, "1 20 2>"));
        assertEquals(context.getString(R.string.error_central_original), ShadowToast.getTextOfLatestToast());

        settings.setTipoCentral(context, 2); // register second, then direction, speed
        // Type 2 replies start with 'l'; "l 1 0 30>" is rewritten as register 1, address 3,
        // direction 0, speed 30, so the output gains the address.
        assertEquals("1 3 0 30", parser.parseMessage(context, "l 1 0 30>"));
        assertSpeedAndDirection(30, 0);
        assertEquals("-1", parser.parseMessage(context, "l 2 0 30>"));

        settings.setTipoCentral(context, 3); // 3 and 4: register, address, direction, speed
        // Types 3 and 4 already carry the address, so only the '>' is removed.
        assertEquals("1 3 1 50", parser.parseMessage(context, "1 3 1 50>"));
        assertSpeedAndDirection(50, 1);
        settings.setTipoCentral(context, 4);
        // Under type 4 a speed that is not a number returns the reply untouched and raises the
        // library error toast, not the type-1 one.
        assertEquals("1 3 0 x>", parser.parseMessage(context, "1 3 0 x>"));
        assertEquals(context.getString(R.string.error_central_libreria), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startListCommandsPerGroup() {
        ArrayList<GroupItem> list = new ArrayList<>();
        list.add(item(0, 0, 30, 1)); // locomotive in register 1, speed 30 forward
        list.add(item(2, 5, 0, 1));  // plain accessory: by address
        list.add(item(2, 6, 0, 0));  // turnout: by address without DCC memory, by its id with it
        list.add(item(4, 0, 0, 1));  // group 4: nothing
        list.add(item(2, 9, 0, 1));  // accessory not stored
        list.add(item(1, 0, 13, 1)); // F13 on: the group F13-F20 from its stored value, which is kept
        list.add(item(3, 2, 0, 1));  // output 2 on
        CommandBuilder builder = new CommandBuilder();
        // buildCommand takes an index into the list; register 1 is resolved to the stored address
        // 3.
        assertEquals("<t1 3 30 1>", builder.buildCommand(context, 0, list));
        assertEquals("<a 20 1 1>", builder.buildCommand(context, 1, list));
        // Turnout id 6, state 0, goes out by its address 21 while turnout memory is off.
        assertEquals("<a 21 0 0>", builder.buildCommand(context, 2, list));
        assertEquals("", builder.buildCommand(context, 3, list));
        // Id 9 has no stored accessory, so nothing is built.
        assertEquals("", builder.buildCommand(context, 4, list));
        // An index outside the list also yields an empty string rather than an exception.
        assertEquals("", builder.buildCommand(context, -1, list));
        // Seeds 4 as the stored value of function group 3 for address 3; the builder starts from
        // it.
        db.setLocoFunctionGroup(3, 3, 4);
        // Setting F13, the lowest bit of its group, on the stored 4 gives 4 | 1 = 5, which is sent
        // and stored back.
        assertEquals("<f 3 222 5>", builder.buildCommand(context, 5, list));
        assertEquals(5, (int) db.getFunctionCv(3, 3));
        // The trailing space before '>' is part of the expected output command.
        assertEquals("<Z 2 1 >", builder.buildCommand(context, 6, list));
        // Only the turnout entry is rebuilt after this; it now goes by its id 6 instead of address
        // 21.
        settings.setMemoriaDesvios(context, true);
        assertEquals("<T 6 0>", builder.buildCommand(context, 2, list));
    }

    @Test
    public void accessoryTypesAndTheirStates() {
        DccTextHelper helper = new DccTextHelper();
        // parseType accepts the number as text or the type's label; both give 3.
        assertEquals(3, helper.parseType("3"));
        assertEquals(3, helper.parseType("Desvio derecha"));
        // Group 2, state 1, id 7: the three-way accessory's states come from their own resource
        // array.
        assertArrayEquals(context.getResources().getStringArray(R.array.dbEstadoDesvioTriple),
                helper.getStateOptions(context, 2, 1, 7));
    }

    @Test
    public void speedIsCappedBySpeedSteps() {
        BitWidthClamp clamp = new BitWidthClamp();
        // clampSpeed(steps, speed): 14 and 28 steps cap at their own value, and 128 steps cap at
        // 126.
        assertEquals(14, clamp.clampSpeed(14, 20));
        assertEquals(28, clamp.clampSpeed(28, 40));
        assertEquals(126, clamp.clampSpeed(128, 200));
        assertEquals(100, clamp.clampSpeed(126, 100));
        // 7 is not one of the step counts above, so the speed becomes 0.
        assertEquals(0, clamp.clampSpeed(7, 5));
    }

    @Test
    public void functionListEntriesAndGroupBits() {
        // Entries read fn<function>fi<icon>, optionally followed by fb<button state>, and each
        // ends in ';'.
        FunctionStore store = new FunctionStore();
        String saved = "fn0fi1;fn1fi2;fn2fi3;fn3fi0;"; // as a new locomotive is stored
        // Saving function 1 with icon 5 and state 1 replaces only fn1's entry and adds the fb part
        // it lacked.
        assertEquals("fn0fi1;fn1fi5fb1;fn2fi3;fn3fi0;", store.saveFunction(saved, 1, 5, 0, 1));
        // From "-1" the result holds only the new entry.
        assertEquals("fn3fi7fb1;", store.saveFunction("-1", 3, 7, 0, 1));
        String list = "fn30fi2fb0;fn3fi7fb1;";
        // The saved fn3 entry is appended after fn30's instead of replacing it.
        assertEquals(list, store.saveFunction("fn30fi2fb0;", 3, 7, 0, 1)); // fn3 is not fn30
        assertEquals("fn3fi7fb1", store.findFunction(list, 3));
        assertEquals(7, store.getIconIndex(list, 3));
        // An entry without an fb part still yields its icon: fn3fi0 gives 0.
        assertEquals(0, store.getIconIndex(saved, 3));
        // A function with no entry gives -1.
        assertEquals(-1, store.getIconIndex(list, 5));
        assertEquals(1, store.getButtonState(list, 3));
        // fn1fi2 has no fb part, so the state reads 0.
        assertEquals(0, store.getButtonState(saved, 1));

        int[] first = {0, 5, 9, 13, 21, -1}; // F0, F5, F9, F13, F21; no sixth group
        // advanceOffset(0, type) gives the first function number of each group type.
        for (int type = 0; type < 6; type++) {
            assertEquals(first[type], store.advanceOffset(0, type));
        }
        // 19 is 16 + 2 + 1: bit 4 is F0 and bits 0 and 1 are F1 and F2, so F3 and F4 read 0.
        assertArrayEquals(new int[]{1, 1, 1, 0, 0}, store.toBits(0, 19)); // F0 is 16, then F1..F4
    }

    private void assertSpeedAndDirection(int speed, int direction) {
        // getLocoSpeed reads the speed with false and the direction with true.
        assertEquals(speed, (int) db.getLocoSpeed(3, false));
        assertEquals(direction, (int) db.getLocoSpeed(3, true));
    }

    /**
     * Builds a start-list entry: data2 holds a speed or a function number, and state holds a
     * direction or on/off.
     */
    private static GroupItem item(int group, int target, int data2, int state) {
        GroupItem item = new GroupItem();
        item.setGroup(group);
        item.setTargetId(target);
        item.setData2(data2);
        item.setState(state);
        return item;
    }
}
