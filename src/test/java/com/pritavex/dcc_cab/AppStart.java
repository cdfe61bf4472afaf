/*
 * Starts a BaseStation on free ports, points the app's WiFi settings at its TCP port, launches the
 * main activity and connects through the connect menu's WiFi dialog. It prints the selected tab
 * and the four status texts before and after the link comes up, then draws the whole window into a
 * PNG. The settings are written before buildActivity so that the dialog opens already filled with
 * host and port, which is why no field is typed here. The main looper is advanced by hand after
 * each step, because Robolectric runs posted work only when told.
 */
package com.pritavex.dcc_cab;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import app.backup.AppPreferences;
import stubs.BaseStation;

/**
 * The start: runs the app in its host (Robolectric) against the base-station stand-in, prints what the main screen
 * shows and writes a screenshot to target/main-screen.png. Run with: mvn -B -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BaseStation station = new BaseStation();
        station.start(0, 0);
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences settings = new AppPreferences();
        settings.setWifiMode(context, true);
        settings.setWifiHost(context, "127.0.0.1");
        settings.setWifiPort(context, station.getTcpPort());

        Actividad_Principal activity = Robolectric.buildActivity(Actividad_Principal.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        // Connect menu -> WiFi dialog (filled from the settings) -> Conectar; <s> goes out, <pN> comes back.
        shadowOf(activity).clickMenuItem(R.id.action_Conectar);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wifi_conectar_button).performClick();
        // Thirty rounds of a 100 ms real sleep plus 100 ms of looper time give the link threads
        // about 3 s to connect and trade the first frames. Unlike AppTestBase.waitFor this loop
        // has no condition and never fails, so a slow link only shows an earlier state in the
        // second print.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print(activity);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen set in @Config
        // (411 x 891 dp at xxhdpi); ARGB_8888 keeps full colour and PNG is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does under Maven; try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
        station.stop();
    }

    /**
     * Each status view is printed under its resource entry name, so the output lines match the
     * layout ids.
     */
    private static void print(Actividad_Principal activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        System.out.println("Tab: " + tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        for (int id : new int[]{R.id.ConexionInTxt, R.id.ConexionOutTxt, R.id.SerialInTxt, R.id.SerialOutTxt}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
    }
}
