/*
 * Holds int resource id constants; two are the platform's android.R ids.
 */
package app.ids;

import android.R;

public final class ResourceIds {
    public static final int cacheId = 2131296794;
    public static final int listId = R.id.list;
    public static final int titleId = R.id.title;
}
