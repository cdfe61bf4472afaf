/*
 * Asks Android for a set of runtime permissions and turns the answer into a map from each
 * permission name to whether it was granted. createIntent builds the request intent through the
 * shared Companion factory. getSynchronousResult lets the caller skip the launch when every
 * permission is already held. parseResult reads the returned permission and grant-result arrays
 * after an OK result.
 */
package app.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public final class MultiPermissionContract extends ResultContract<String[], Map<String, Boolean>> {

    /**
     * A single shared factory instance, also used by SinglePermissionContract to build its
     * one-permission request.
     */
    public static final PermissionIntentFactory Companion = new PermissionIntentFactory(null);

    @Override
    public Intent createIntent(Context context, String[] input) {
        return Companion.buildRequestIntent(input);
    }

    @Override
    public SyncResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        boolean allGranted;
        // An empty request answers at once with an empty map, so nothing is launched.
        if (input.length == 0) {
            return new SyncResult<>(MapsKt.emptyMap());
        }
        int length = input.length;
        int i = 0;
        // Stops at the first permission not yet held, so allGranted is true only when every entry
        // passed the check.
        while (true) {
            if (i >= length) {
                allGranted = true;
                break;
            } else if (ContextCompat.checkSelfPermission(context, input[i]) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            } else {
                i++;
            }
        }
        if (allGranted) {
            // Capacity is never below 16, and the LinkedHashMap keeps the input order; a
            // permission listed twice ends up as one key.
            Map<String, Boolean> grantedMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16));
            for (String permission : input) {
                grantedMap.put(permission, Boolean.TRUE);
            }
            return new SyncResult<>(grantedMap);
        }
        // A null result tells the caller there is no ready answer, so it must launch the intent.
        return null;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // A cancelled or failed result gives an empty map, not a map of false entries.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults == null || permissions == null) {
            return MapsKt.emptyMap();
        }
        ArrayList<Boolean> grantState = new ArrayList<>(grantResults.length);
        int i = 0;
        int length = grantResults.length;
        while (i < length) {
            int result = grantResults[i];
            grantState.add(result == PackageManager.PERMISSION_GRANTED);
            i++;
        }
        // Nulls are dropped from the names before pairing, and zip stops at the shorter list; for
        // example names [A, null, B] with results [0, -1] become {A=true, B=false}.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), grantState));
    }

    /**
     * Holds only the intent builder; its public constructor takes an unused marker and delegates
     * to the private one.
     */
    public static final class PermissionIntentFactory {
        private PermissionIntentFactory() {
        }

        public PermissionIntentFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The permissions extra uses the same key that parseResult reads back.
         */
        public final Intent buildRequestIntent(String[] input) {
            return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
        }
    }
}
