/*
 * Iterates an arithmetic progression from first to last by step as a Kotlin IntIterator; last must
 * be reachable from first in whole steps, e.g. (1, 7, 3) yields 1, 4, 7.
 */
package app.ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean nextAvailable;
    private int nextValue;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean hasElements = true;
        if (step > 0 ? first > last : first < last) {
            hasElements = false;
        }
        this.nextAvailable = hasElements;
        // An empty progression parks nextValue on end, so nextInt takes the end branch and throws.
        this.nextValue = !hasElements ? last : first;
    }

    @Override
    public boolean hasNext() {
        return this.nextAvailable;
    }

    @Override
    public int nextInt() {
        int value = this.nextValue;
        if (value == this.end) {
            if (!this.nextAvailable) {
                throw new NoSuchElementException();
            }
            this.nextAvailable = false;
        } else {
            this.nextValue = this.step + value;
        }
        return value;
    }
}
