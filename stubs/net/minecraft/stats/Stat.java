// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.stats;

/** One counted statistic: a stat type applied to a value. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    /** getType */
    public StatType<T> m_12859_() { return type; }
    /** getValue */
    public T m_12867_() { return value; }

    @Override public String toString() { return "Stat{" + type + " " + value + "}"; }
}
