package app.contracts;

import android.content.Context;
import android.content.Intent;

public abstract class ResultContract<I, O> {
    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);

    public SyncResult<O> getSynchronousResult(Context context, I input) {
        return null;
    }

    /**
     * Wraps an output already known, so even a null value can be a real result, distinct from
     * having no result.
     */
    public static final class SyncResult<T> {
        private final T value;

        public SyncResult(T value) {
            this.value = value;
        }

        public final T getValue() {
            return this.value;
        }
    }
}
