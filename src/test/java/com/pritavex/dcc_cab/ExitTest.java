package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Exit: Back opens the exit dialog; confirming powers the track off when Settings say so and closes the link. */
public class ExitTest extends AppTestBase {

    /** A phone's screen is in touch mode, where the tab strip takes no focus and Back reaches the activity. */
    @Before
    public void touchMode() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** Connected with the track powered on, then Back; returns the exit dialog. */
    private Dialog poweredOnThenBack() {
        connectWifi(false);
        activity.findViewById(R.id.btnpower).performClick();
        waitFor(() -> settings.isPowerOn(context));
        back();
        return ShadowDialog.getLatestDialog();
    }

    /** The Back key as the window delivers it. */
    private void back() {
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void confirmedExitPowersOffAndClosesTheLink() {
        settings.setApagaAlCerrar(context, true);
        poweredOnThenBack().findViewById(R.id.BTNDialogoSalirSi).performClick();
        sent("<0>");
        waitFor(() -> !settings.isConnected(context));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noStaysAndWithoutTheSettingThePowerStaysOn() {
        Dialog dialog = poweredOnThenBack();
        dialog.findViewById(R.id.BTNDialogoSalirNo).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        back();
        ShadowDialog.getLatestDialog().findViewById(R.id.BTNDialogoSalirSi).performClick();
        waitFor(() -> !settings.isConnected(context));
        settle();
        assertTrue(activity.isFinishing());
        assertFalse(station.received.contains("<0>"));
    }
}
