/*
 * Two fixed int constants, copied into each use site as values.
 */
package app.helpers;

public final class StyleIds {
    public static final int styleOneRes = 2131887182;
    public static final int styleTwoRes = 2131887183;
}
