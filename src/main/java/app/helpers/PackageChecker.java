/*
 * Reports whether a package is installed by asking PackageManager for its info: a
 * NameNotFoundException gives false, and any successful lookup gives true.
 */
package app.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageChecker {
    public static Boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            // The returned info is discarded; only whether the lookup throws matters.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
