package com.teldavo.voidincursion;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * A feature that throws stands down - loudly, once - and frees the rest of the mod.
 *
 * <p>The feature's throw is caught, it stands down, logs once with its name and what it was doing, and
 * never runs again until the game is started again; everything else goes on.
 *
 * <p>The wrapper never catches a {@link VirtualMachineError} - a dead JVM is exactly what must not be
 * swallowed - and it asks {@link Rules} what standing down is.
 */
public final class FailSoft {
    private FailSoft() {
    }

    /**
     * A concurrent set, so features failing on different threads can stand down without a lock.
     * Nothing is ever removed, so a feature stays down until the JVM exits.
     */
    private static final Set<String> DOWN = ConcurrentHashMap.newKeySet();

    public static void run(String feature, String doing, Runnable body) {
        if (DOWN.contains(feature)) {
            return;
        }
        try {
            body.run();
        } catch (VirtualMachineError machine) {
            throw machine;
        } catch (Throwable failure) {
            standDown(feature, doing, failure);
        }
    }

    public static <T> T get(String feature, String doing, Supplier<T> body, T otherwise) {
        if (DOWN.contains(feature)) {
            return otherwise;
        }
        try {
            return body.get();
        } catch (VirtualMachineError machine) {
            throw machine;
        } catch (Throwable failure) {
            // The failing call already gets the fallback, so callers see the same value before and
            // after the stand-down.
            standDown(feature, doing, failure);
            return otherwise;
        }
    }

    public static boolean isDown(String feature) {
        return DOWN.contains(feature);
    }

    public static Set<String> down() {
        // A read-only live view, so later stand-downs show up in it.
        return Collections.unmodifiableSet(DOWN);
    }

    public static void standDown(String feature, String doing, Throwable failure) {
        // This add is what marks the feature down. A second failure that races the first finds the
        // name present and stays silent.
        if (!Rules.firstTime(DOWN, feature)) {
            return;
        }
        TeldavoVoidIncursion.LOGGER.error(
                "[{}] {} failed while {} and stands down until the game is started again; everything else goes on.",
                TeldavoVoidIncursion.MOD_ID, feature, doing, failure);
    }

    /**
     * The rules of standing down, separated from anything that throws.
     */
    public static final class Rules {
        private Rules() {
        }

        /** True exactly once per feature: the first stand-down logs, every later one is silent. */
        public static boolean firstTime(Set<String> down, String feature) {
            return down.add(feature);
        }
    }
}
