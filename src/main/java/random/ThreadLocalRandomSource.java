package random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.AbstractPlatformRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
    private final ThreadLocalRandomSource.RandomStorage implStorage = new ThreadLocalRandomSource.RandomStorage();

    /**
     * Each thread gets its own Random, created on first use by that thread, so threads never share
     * one instance.
     */
    @Override
    public Random getImpl() {
        Object obj = this.implStorage.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random)obj;
    }

    public static final class RandomStorage extends ThreadLocal<Random> {
        protected Random initialValue() {
            return new Random();
        }
    }
}
