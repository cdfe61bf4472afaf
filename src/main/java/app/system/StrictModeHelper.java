/*
 * Disables every StrictMode thread-policy check, but only for the calling thread.
 */
package app.system;

import android.os.StrictMode;

public class StrictModeHelper {
    public void allowAllThreadPolicy() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }
}
