/*
 * Three fixed int constants, copied into each use site as values.
 */
package app.helpers;

public final class ColorIds {
    public static final int colorAccentRes = 2131099693;
    public static final int colorPrimaryRes = 2131099696;
    public static final int colorTextRes = 2131099702;
}
