/*
 * Handles a single permission: wraps it in a one-element array for the shared request intent,
 * answers at once when it is already granted, and reduces the returned grant results to one
 * Boolean.
 */
package app.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class SinglePermissionContract extends ResultContract<String, Boolean> {
    @Override
    public Intent createIntent(Context context, String input) {
        return MultiPermissionContract.Companion.buildRequestIntent(new String[]{input});
    }

    @Override
    public SyncResult<Boolean> getSynchronousResult(Context context, String input) {
        // A ready result is only ever true; a permission not yet held returns null, so the caller
        // launches the request.
        return ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED ? new SyncResult<>(true) : null;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // A cancelled result or missing data counts as not granted.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (intent == null) {
            return false;
        }
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        boolean anyGranted = false;
        if (grantResults != null) {
            int length = grantResults.length;
            int i = 0;
            // Returns true as soon as any entry equals PERMISSION_GRANTED; with one permission
            // requested that entry is its result, so [0] gives true and [-1] gives false.
            while (true) {
                if (i >= length) {
                    break;
                }
                int result = grantResults[i];
                if (result == PackageManager.PERMISSION_GRANTED) {
                    anyGranted = true;
                    break;
                }
                i++;
            }
            if (anyGranted) {
                return true;
            }
        }
        return false;
    }
}
