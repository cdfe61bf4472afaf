package app.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageChecker {
    public static Boolean IsPackageInstalled(Context context, String str) {
        PackageManager pm = context.getPackageManager();
        boolean est = true;
        try {
            // Only a missing package counts as not installed; the returned info is discarded.
            pm.getPackageInfo(str, 1);
        } catch (PackageManager.NameNotFoundException e) {
            est = false;
        }
        return Boolean.valueOf(est);
    }
}
