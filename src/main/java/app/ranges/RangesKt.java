/*
 * Small range helpers: downTo builds a descending progression with step -1 through
 * IntProgression.fromClosedRange, so downTo(5, 2) gives 5, 4, 3, 2 and downTo(2, 5) is empty. The
 * others return the larger or smaller of two ints or longs.
 */
package app.ranges;

import kotlin.ranges.IntProgression;

class RangesKt {
    public static final IntProgression downTo(int from, int to) {
        return IntProgression.Companion.fromClosedRange(from, to, -1);
    }

    public static final int maxInt(int first, int second) {
        return first < second ? second : first;
    }

    public static final long maxLong(long first, long second) {
        return first < second ? second : first;
    }

    public static final int minInt(int first, int second) {
        return first > second ? second : first;
    }

    public static final long minLong(long first, long second) {
        return first > second ? second : first;
    }
}
