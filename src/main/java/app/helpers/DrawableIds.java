/*
 * Four fixed int constants, copied into each use site as values.
 */
package app.helpers;

public final class DrawableIds {
    public static final int drawableFourRes = 2131230846;
    public static final int drawableOneRes = 2131230839;
    public static final int drawableThreeRes = 2131230844;
    public static final int drawableTwoRes = 2131230840;

}
