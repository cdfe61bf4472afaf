package random;

import java.io.Serializable;

import platform.PlatformSupport;
import runtime.ConstructorMarker;

public abstract class RandomSource {
    /**
     * DEFAULT delegates every call to the platform-chosen source, which is resolved once when the
     * class loads.
     */
    public static final Default DEFAULT = new Default((ConstructorMarker)null);
    private static final RandomSource DEFAULT_IMPL = PlatformSupport.INSTANCE.defaultRandom();

    public static final RandomSource getDefaultImpl() {
        return DEFAULT_IMPL;
    }

    public abstract int nextInt();

    /**
     * Keeps no state of its own, so nextInt always goes to the shared default source.
     */
    public static final class Default extends RandomSource implements Serializable {
        private Default() {}

        public Default(ConstructorMarker marker) {
            this();
        }

        @Override
        public int nextInt() {
            return RandomSource.getDefaultImpl().nextInt();
        }
    }
}
