package res;

/**
 * Gathers three fixed integer identifiers as public constants.
 */
public final class ResourceIds {
    public static final int FIRST_ID = 2130968621;
    public static final int SECOND_ID = 2130969149;
    public static final int THIRD_ID = 2130969382;
}
