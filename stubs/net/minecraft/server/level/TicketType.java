// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.level;

import java.util.Comparator;

/** A kind of chunk ticket (keeps chunks loaded; every chunk is loaded here). */
public class TicketType<T> {
    private final String name;
    private final Comparator<T> comparator;
    private final long timeout;

    private TicketType(String name, Comparator<T> comparator, long timeout) {
        this.name = name;
        this.comparator = comparator;
        this.timeout = timeout;
    }

    public static <T> TicketType<T> m_9465_(String name, Comparator<T> comparator, int timeout) { return new TicketType<>(name, comparator, timeout); }
    public static <T> TicketType<T> create(String name, Comparator<T> comparator, int timeout) { return m_9465_(name, comparator, timeout); }
    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) { return new TicketType<>(name, comparator, 0L); }

    public Comparator<T> m_9467_() { return comparator; }
    public long m_9469_() { return timeout; }
    @Override public String toString() { return name; }
}
