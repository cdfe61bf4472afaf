/*
 * Four fixed int constants, copied into each use site as values.
 */
package app.helpers;

public final class StringIds {
    public static final int stringFourRes = 2131820609;
    public static final int stringOneRes = 2131820601;
    public static final int stringThreeRes = 2131820608;
    public static final int stringTwoRes = 2131820602;
}
