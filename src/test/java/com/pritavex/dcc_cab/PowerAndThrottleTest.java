/*
 * Drives the throttle tab and its buttons against the station over WiFi and checks the frames sent
 * and the replies shown. The power test toggles the track and checks the text, button background
 * and colors that follow. The emergency test checks that the frame depends on the central type.
 * The throttle test seeds two locomotives in separate slots and switches cards, registers and
 * tabs. It checks which locomotive and register each frame uses and where each reply is shown. The
 * last test checks that nothing is sent when no card is selected.
 */
package com.pritavex.dcc_cab;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import app.database.DccDatabase;
import app.database.ObjectSaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PowerAndThrottleTest extends AppTestBase {

    @Test
    public void powerButtonSwitchesTheTrackAndThePanels() {
        // A database marked seeded is opened all the same.
        context.getSharedPreferences("datos", Context.MODE_PRIVATE).edit().putBoolean("databaseSeeded", true).commit();
        connectWifi(false);
        activity.findViewById(R.id.btnpower).performClick();
        sent("<1>");
        // The status text changes only once the station's reply has been processed.
        waitFor(() -> text(R.id.SerialInTxt).equals("Vía encendida"));
        assertTrue(settings.isPowerOn(context));
        assertEquals(R.drawable.buttonpwron, shadowOf(activity.findViewById(R.id.btnpower).getBackground()).getCreatedFromResId());
        // Power on shows the status text in TextSerial color; power off turns it ap_white.
        assertEquals(activity.getColor(R.color.TextSerial), ((TextView) activity.findViewById(R.id.SerialInTxt)).getCurrentTextColor());

        activity.findViewById(R.id.btnpower).performClick();
        sent("<0>");
        waitFor(() -> text(R.id.SerialInTxt).equals("Vía apagada"));
        assertFalse(settings.isPowerOn(context));
        assertEquals(R.drawable.buttonpwroff, shadowOf(activity.findViewById(R.id.btnpower).getBackground()).getCreatedFromResId());
        assertEquals(activity.getColor(R.color.ap_white), ((TextView) activity.findViewById(R.id.SerialInTxt)).getCurrentTextColor());
    }

    @Test
    public void emergencyButtonFollowsTheCentralType() {
        connectWifi(false);
        View emergency = activity.findViewById(R.id.BtnEmergency);
        settings.setTipoCentral(context, 2);
        emergency.performClick();
        sent("<!>");
        // Under central type 2 the emergency stop sends <!>, with only the connect frame <s>
        // before it.
        assertEquals("[<s>, <!>]", station.received.toString());

        for (int type : new int[]{0, 1, 3}) { // the default "Automático", DCC++ original, S88
            // Each loop power-cycles the track first, so the <0> checked below can come only from
            // the emergency button.
            activity.findViewById(R.id.btnpower).performClick();
            waitFor(() -> settings.isPowerOn(context));
            settings.setTipoCentral(context, type);
            emergency.performClick();
            waitFor(() -> !settings.isPowerOn(context));
            assertEquals("<0>", station.received.get(station.received.size() - 1));
        }
    }

    @Test
    public void throttleDrivesTheSelectedLocomotive() {
        DccDatabase database = new DccDatabase(context, settings.getDatabasePath(context), null, 6);
        new ObjectSaver().saveLocomotive(context, "Talgo", "3", "28", 1, true, null);
        new ObjectSaver().saveLocomotive(context, "Vapor", "4", "14", 1, true, null);
        database.updateLocoExtra(0, 3);
        database.updateLocoExtra(2, 4); // slot 2 stays empty: the second card holds slot 3
        settings.setTipoCentral(context, 1);
        connectWifi(false);

        RecyclerView cards = activity.findViewById(R.id.ListaDisponibles);
        SeekBar slider = activity.findViewById(R.id.Acelerador);
        assertEquals("Reg: 3", ((TextView) cards.getChildAt(1).findViewById(R.id.Texto_Registro)).getText().toString());
        // Each card sets the slider's range to its locomotive's steps: 14 for Vapor, 28 for Talgo.
        cards.getChildAt(1).performClick();
        assertEquals(14, slider.getMax());
        cards.getChildAt(0).performClick();
        assertEquals(28, slider.getMax());

        // The speed a mid-width touch gives depends on the slider's width, so it is read back
        // below instead of fixed.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f);
        int speed = slider.getProgress();
        assertTrue(speed > 0);
        // <t1 3 speed 1> is register 1, address 3, that speed and direction 1 (forward).
        sentLast("<t1 3 " + speed + " 1>");
        waitFor(() -> text(R.id.TxtContador).equals(String.valueOf(speed)));

        click(R.id.BtnRetroceso);
        sentLast("<t1 3 " + speed + " 0>");
        click(R.id.BtnUpVel);
        // The up and down buttons step one from the current speed; reverse keeps the speed and
        // only flips the direction to 0.
        sentLast("<t1 3 " + (speed + 1) + " 0>");
        click(R.id.BtnDownVel);
        sentLast("<t1 3 " + speed + " 0>");
        click(R.id.BtnParar);
        sentLast("<t1 3 0 0>");
        waitFor(() -> text(R.id.TxtContador).equals("0"));

        // Volume keys: up on release, down on press, from the speed the replies stored.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        // The speed restarts at 1 from the 0 that the stop reply stored.
        sentLast("<t1 3 1 0>");
        waitFor(() -> text(R.id.TxtContador).equals("1"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        sentLast("<t1 3 0 0>");

        // F0 weighs 16 in the first group, F1-F3 weigh 1, 2 and 4.
        View f0 = activity.findViewById(R.id.Fn0Principal);
        View f3 = activity.findViewById(R.id.Fn3Principal);
        touch(f0, MotionEvent.ACTION_DOWN, 1);
        touch(f0, MotionEvent.ACTION_UP, 1);
        // 128 + 16 for F0 gives 144. Adding F3's 4 gives 148. A second F0 press clears its 16,
        // leaving 132.
        sentLast("<f 3 144>");
        touch(f3, MotionEvent.ACTION_DOWN, 1);
        touch(f3, MotionEvent.ACTION_UP, 1);
        sentLast("<f 3 148>");
        touch(f0, MotionEvent.ACTION_DOWN, 1);
        sentLast("<f 3 132>");

        // The second card drives its own locomotive, in register 1 as the slider, and the
        // register-1 reply lands on it, not on the first card's.
        cards.getChildAt(1).performClick();
        touch(f0, MotionEvent.ACTION_DOWN, 1);
        // F0 for locomotive 4 starts from its own empty group, so it is 144 and not derived from
        // 132.
        sentLast("<f 4 144>");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        sentLast("<t1 4 1 1>");
        waitFor(() -> text(R.id.TxtContador).equals("1"));
        assertEquals(0, (int) database.getLocoSpeed(3, true)); // the first card's locomotive keeps its reverse
        settings.setRegistros(context, true); // one register per slot: register 2 for the second card
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        sentLast("<t2 4 0 1>");
        waitFor(() -> text(R.id.TxtContador).equals("0"));

        // Away from the tab its view is gone and its timer with it: a reply then is shown when the tab is back.
        TextView counter = activity.findViewById(R.id.TxtContador);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(0, false);
        idle();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        sentLast("<t2 4 1 1>");
        settle();
        // The counter reference belongs to the view that was left, so it still shows 0.
        assertEquals("0", counter.getText().toString());
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2, false);
        settle();                                       // the timer, running again, takes the reply in
        assertEquals("1", text(R.id.TxtContador));
        // The tab's views were rebuilt, so the slider is looked up again.
        slider = activity.findViewById(R.id.Acelerador);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        sentLast("<t2 4 0 1>");
        waitFor(() -> text(R.id.TxtContador).equals("0"));

        // "Automático" stores no reply; a speed never stored (read as -1) is not shown.
        settings.setTipoCentral(context, 0);
        // Clearing every stored real speed makes the next read return -1.
        database.getWritableDatabase().execSQL("UPDATE locListado SET locVelocidadReal = NULL");
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f);
        // Half of the 14-step slider gives speed 7. sent is used here, so no reply text is
        // awaited.
        sent("<t2 4 7 1>");
        settle();
        assertEquals(7, slider.getProgress());
        assertEquals("0", text(R.id.TxtContador));
    }

    @Test
    public void withoutALocomotiveTheThrottleSendsNothing() {
        // Each control below is then tried once. The list must still hold only the connect frame,
        // and the slider must stay at 0.
        settings.setSelectedIndex(context, -1);         // no card stored as selected
        connectWifi(false);
        for (int id : new int[]{R.id.BtnAvance, R.id.BtnRetroceso, R.id.BtnParar, R.id.BtnUpVel, R.id.BtnDownVel}) {
            click(id);
        }
        SeekBar slider = activity.findViewById(R.id.Acelerador);
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        touch(activity.findViewById(R.id.Fn0Principal), MotionEvent.ACTION_DOWN, 1);
        settle();
        assertEquals(0, slider.getProgress());
        assertEquals("[<s>]", station.received.toString());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void touch(View view, int action, float x) {
        // y is fixed at 1, and only x moves along the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
        idle();
    }

    /** Waits until the frame is the last one the stand-in received and, for a throttle frame, its reply is shown. */
    private void sentLast(String frame) {
        // Only the newest frame is compared, so earlier frames from the same action do not satisfy
        // the wait.
        waitFor(() -> station.received.get(station.received.size() - 1).equals(frame));
        if (frame.startsWith("<t")) {
            // For <t1 3 20 1>, the inner text "1 3 20 1" splits to register 1, address 3, speed 20
            // and direction 1. The expected reply is <T1 20 1>, without the address.
            String[] v = frame.substring(2, frame.length() - 1).split(" ");
            waitFor(() -> text(R.id.SerialInTxt).equals("<T" + v[0] + " " + v[2] + " " + v[3] + ">"));
        }
    }
}
