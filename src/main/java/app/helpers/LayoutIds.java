/*
 * Two fixed int constants, copied into each use site as values.
 */
package app.helpers;

public final class LayoutIds {
    public static final int layoutOneRes = 2131492892;
    public static final int layoutTwoRes = 2131492893;
}
