/*
 * Supplies a Kotlin platform Random that delegates to a separate java.util.Random per thread.
 * RandomStorage is a ThreadLocal whose initialValue creates that instance the first time each
 * thread calls getImpl, so threads never share one.
 */
package random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.AbstractPlatformRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
    private final RandomStorage implStorage = new RandomStorage();

    @Override
    public Random getImpl() {
        Random random = this.implStorage.get();
        Intrinsics.checkNotNullExpressionValue(random, "implStorage.get()");
        return random;
    }

    public static final class RandomStorage extends ThreadLocal<Random> {
        protected Random initialValue() {
            return new Random();
        }
    }
}
