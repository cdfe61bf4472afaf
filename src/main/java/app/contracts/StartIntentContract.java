/*
 * Launches an intent the caller built, unchanged, and returns the raw result code with the data
 * intent as an ActivityResult. Because getSynchronousResult is not overridden, it always needs a
 * launch.
 */
package app.contracts;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StartIntentContract extends ResultContract<Intent, ActivityResult> {

    /**
     * A factory instance with no members of its own.
     */
    public static final StartIntentFactory Companion = new StartIntentFactory(null);

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public static final class StartIntentFactory {
        private StartIntentFactory() {
        }

        public StartIntentFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
