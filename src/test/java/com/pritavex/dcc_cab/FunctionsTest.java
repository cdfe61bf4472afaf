/*
 * Opens a function dialog for one stored locomotive over the WiFi link and checks the function
 * frames it sends. The setup stores the locomotive, connects, and taps "more functions" to open
 * the dialog, which is kept in a field. The tests then press function rows with raw touch events
 * and compare each frame the station received. A long press on a row opens that function's
 * configuration, and its choices apply to later presses.
 */
package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.database.DccDatabase;
import app.database.ObjectSaver;
import app.dialog.FunctionsDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FunctionsTest extends AppTestBase {
    private Dialog functions;

    /** A locomotive in slot 2 (slot 1 empty: it is the first card), the link up, then "more functions" tapped. */
    @Before
    public void openFunctions() {
        // Opens the database at the path the settings hold, so the extra data written below lands
        // where the app reads it.
        DccDatabase database = new DccDatabase(context, settings.getDatabasePath(context), null, 6);
        new ObjectSaver().saveLocomotive(context, "Talgo", "3", "28", 1, true, null);
        database.updateLocoExtra(1, 3);
        connectWifi(false);
        View more = activity.findViewById(R.id.masfunciones);
        // The view is pressed with a raw touch down and up, not performClick, as the row taps
        // below are too.
        touch(more, MotionEvent.ACTION_DOWN);
        touch(more, MotionEvent.ACTION_UP);
        functions = ShadowDialog.getLatestDialog();
    }

    @Test
    public void functionsDialogSendsEachGroup() {
        // Opening must create exactly one FunctionsDialog fragment.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FunctionsDialog).count());
        assertEquals("DCC: 3 - Talgo", ((TextView) functions.findViewById(R.id.TxtInfoFunciones)).getText().toString());
        // Each tap toggles one function in its group's frame. FN0 gives 144, which is 128 plus
        // F0's 16. FN5 gives 177, and tapping it again at the end clears it back to 176.
        tap(R.id.FN0ly, "<f 3 144>");
        tap(R.id.FN5ly, "<f 3 177>");
        tap(R.id.FN9ly, "<f 3 161>");
        // F13 to F28 take a second number. FN13 sets bit 1 (value 1) under 222, FN28 sets 128
        // under 223, and FN20 then adds 128 to FN13's 1, giving 222 129.
        tap(R.id.FN13ly, "<f 3 222 1>");
        tap(R.id.FN28ly, "<f 3 223 128>");
        tap(R.id.FN20ly, "<f 3 222 129>");
        tap(R.id.FN5ly, "<f 3 176>");
    }

    @Test
    public void configuredIconAndPushButtonApply() {
        Dialog config = configure(R.id.FN3ly);
        assertEquals("Configurar función 3\nTalgo",
                ((TextView) config.findViewById(R.id.Titulo_funciones_config)).getText().toString());
        ((Spinner) config.findViewById(R.id.spinnerCabFn)).setSelection(3);
        config.findViewById(R.id.CBfuncionPulsador).performClick();
        config.findViewById(R.id.BtnAceptarFun).performClick();
        idle();

        // A push-button function is on while pressed, with its icon, and off on release.
        View row = functions.findViewById(R.id.FN3ly);
        touch(row, MotionEvent.ACTION_DOWN);
        // Pressed, F3 alone is on: 128 + 4 = 132. On release, 128 follows with every function off.
        sent("<f 3 132>");
        ImageView image = functions.findViewById(R.id.FN3img);
        assertEquals(R.drawable.fnsilbatoon,
                shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId());
        touch(row, MotionEvent.ACTION_UP);
        sent("<f 3 128>");

        // Opening the configuration again must show the stored icon position and push-button box.
        config = configure(R.id.FN3ly);
        assertEquals(3, ((Spinner) config.findViewById(R.id.spinnerCabFn)).getSelectedItemPosition());
        assertTrue(((CheckBox) config.findViewById(R.id.CBfuncionPulsador)).isChecked());
    }

    private Dialog configure(int row) {
        functions.findViewById(row).performLongClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private void tap(int row, String frame) {
        touch(functions.findViewById(row), MotionEvent.ACTION_DOWN);
        touch(functions.findViewById(row), MotionEvent.ACTION_UP);
        sent(frame);
    }

    private void touch(View view, int action) {
        // The event is at (1, 1), inside the view. Down and event times are 0, and there is no
        // meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        idle();
    }
}
