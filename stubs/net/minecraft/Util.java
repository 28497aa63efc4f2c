// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/** Shared helpers: clocks and the background worker pool. */
public final class Util {
    private Util() {}

    /**
     * The pool here is a fixed pool of at most four daemon threads; Minecraft's background
     * executor is a ForkJoinPool with a higher limit on its threads.
     */
    private static final ExecutorService BACKGROUND = Executors.newFixedThreadPool(
            Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() - 1)), r -> {
                Thread t = new Thread(r, "Worker-Main");
                t.setDaemon(true);
                return t;
            });

    /** backgroundExecutor */
    public static ExecutorService m_183991_() { return BACKGROUND; }
    public static ExecutorService backgroundExecutor() { return BACKGROUND; }

    /** getMillis: a monotonic millisecond clock */
    public static long m_137550_() { return m_137569_() / 1_000_000L; }
    public static long getMillis() { return m_137550_(); }

    /** getNanos */
    public static long m_137569_() { return System.nanoTime(); }
    public static long getNanos() { return m_137569_(); }

    /** getEpochMillis */
    public static long m_137574_() { return System.currentTimeMillis(); }

    /** make: runs the setup on the value and returns it */
    public static <T> T m_137469_(T value, Consumer<? super T> setup) {
        setup.accept(value);
        return value;
    }
    public static <T> T make(T value, Consumer<? super T> setup) { return m_137469_(value, setup); }
}
