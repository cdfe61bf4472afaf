/*
 * Exercises the programming tab: CV writes and reads on the main and programming tracks, the bit
 * calculator, and the range checks on input. Each test connects and selects the tab. A helper
 * fills the CV spinner and value field and presses send, and each result is checked as a sent
 * frame, a shown value or a toast. The station keeps written values, so a later read returns them.
 */
package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import app.database.ObjectSaver;
import app.programming.ProgrammingFragment;

import static org.junit.Assert.assertEquals;

public class ProgrammingTest extends AppTestBase {

    /** The tab's poll timer outlives the activity; a later test's reply must not reach this tab. */
    @After
    public void stopPolling() {
        // JUnit runs this after every test in the class, including failed ones, so polling is off
        // before the next test starts.
        new ProgrammingFragment().setPollingEnabled(false);
    }

    @Test
    public void writesReadsAndCalculatesCvs() {
        connectWifi(false);
        new ObjectSaver().saveLocomotive(context, "Talgo", "3", "28", 1, true, null);
        openTab();
        click(R.id.ImgSelTab4);
        ListView decoders = ShadowDialog.getLatestDialog().findViewById(R.id.List);
        // Choosing the first entry of the picker dialog loads that locomotive's address into the
        // form.
        decoders.performItemClick(decoders.getAdapter().getView(0, null, decoders), 0, 0);
        assertEquals("3", text(R.id.TxtDCC));

        // Main track: <w CAB CV VALUE>; the stand-in keeps the value for a later read.
        writeCv(3, "7");
        // The frame is cab 3, CV 3, value 7.
        sent("<w 3 3 7 >");
        assertEquals("<w 3 3 7 >", text(R.id.TabProgTxtShowCommand));
        // Readdressed in tab 0: the tab, built again, has no loco at 3 left to write to.
        new ObjectSaver().saveLocomotive(context, "Talgo", "4", "28", 1, false, null);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(0, false);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(4, false);
        idle();
        writeCv(3, "8");
        // Address 3 is no longer stored, so the main-track write is refused with a toast and
        // nothing is sent.
        toast("Seleccione una locomotora con dirección DCC");
        // Programming track: <W CV VALUE 0 0>, its <r…> reply shown in the form.
        click(R.id.CBViaProgramacion);
        writeCv(29, "6");
        sent("<W 29 6 0 0 >");
        waitFor(() -> text(R.id.TxtValorLecturaEscritura).equals("6"));
        click(R.id.CBLectura);
        type(R.id.ReadCV1, "3");
        click(R.id.BtnReadCV);
        // CV 3 reads back 7, the value the main-track write stored earlier.
        sent("<R 3 100 100 >");
        waitFor(() -> text(R.id.TxtValorLecturaEscritura).equals("7"));

        // The calculator fills the custom form with CV 29 and its sum; the custom command sends it.
        click(R.id.CBLectura);
        click(R.id.btncalculadora);
        Dialog calculator = ShadowDialog.getLatestDialog();
        ((CheckBox) calculator.findViewById(R.id.CBBit1Calc)).setChecked(true);
        ((CheckBox) calculator.findViewById(R.id.CBBit5Calc)).setChecked(true);
        // Bit 1 weighs 2 and bit 5 weighs 32, so the sum is 34.
        assertEquals("34", ((TextView) calculator.findViewById(R.id.TxtResultado)).getText().toString());
        // Cancelling, not a confirm button, is what copies the result into the custom form.
        calculator.cancel();
        waitFor(() -> text(R.id.EditValorCustom).equals("34"));
        assertEquals("29", text(R.id.EditCVCustom));
        click(R.id.BtnSendCustom);
        sent("<W 29 34 0 0 >");
        waitFor(() -> text(R.id.TxtValorLecturaEscritura).equals("34"));
    }

    @Test
    public void outOfRangeValuesAreRefused() {
        connectWifi(false);
        openTab();
        // No locomotive is selected, so a main-track write is refused before any value check.
        writeCv(1, "5");
        toast("Seleccione una locomotora con dirección DCC");
        click(R.id.CBViaProgramacion);
        writeCv(1, "");
        toast("Indique el valor");
        writeCv(1, "256");
        // 256 is one past the largest byte value, 255.
        toast("Valor demasiado alto");
        click(R.id.CBLectura);
        type(R.id.ReadCV1, "1024");
        click(R.id.BtnReadCV);
        // 1024 is just past the 1 to 1023 range the toast names.
        toast("CV fuera de rango (1 a 1023)");
        click(R.id.CBLectura);
        custom("1000", "1", null);
        toast("Valor demasiado alto");
        custom("29", "1", "8");
        // Bit 8 is refused: a byte has bits 0 to 7.
        toast("Valor demasiado alto");
        // Value 0 and bit 0 are real DCC values; a byte write leaves the bit box as it was.
        writeCv(1, "0");
        sent("<W 1 0 0 0 >");
        custom("29", "1", "0");
        // The bit box checked by the call above stays on: CV 29, bit 0, value 1.
        sent("<B 29 0 1 0 0 >");
        // The <c> frames are dropped, as they are not part of this check. Every refused input
        // above must have sent nothing, leaving the connect frame and the two accepted writes.
        assertEquals(Arrays.asList("<s>", "<W 1 0 0 0 >", "<B 29 0 1 0 0 >"), station.received.stream()
                .filter(frame -> !frame.equals("<c>")).collect(Collectors.toList()));
    }

    private void openTab() {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(4).select();
        idle();
    }

    private void writeCv(int cv, String value) {
        ((Spinner) activity.findViewById(R.id.TabProgSpinnerCV)).setSelection(cv - 1);
        type(R.id.TabProgBtnEditCV, value);
        click(R.id.TabProgBtnSendCV);
    }

    private void custom(String cv, String value, String bit) {
        type(R.id.EditCVCustom, cv);
        type(R.id.EditValorCustom, value);
        // With bit null the bit box is left untouched, whatever state it is in.
        if (bit != null) {
            ((CheckBox) activity.findViewById(R.id.CBbit)).setChecked(true);
            type(R.id.EditBitCustom, bit);
        }
        click(R.id.BtnSendCustom);
    }

    private void type(int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void toast(String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
