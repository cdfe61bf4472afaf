/*
 * One fixed int constant, copied into each use site as its value.
 */
package app.helpers;

public final class MenuIds {
    public static final int menuResId = 2130969471;

}
