/*
 * Three fixed int constants, copied into each use site as values.
 */
package app.helpers;

public final class ViewIds {
    public static final int viewOneId = 2131296567;
    public static final int viewTwoId = 2131296739;
    public static final int viewThreeId = 2131296825;

}
