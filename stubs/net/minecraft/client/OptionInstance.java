// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client;

/** One settable option value. */
public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) {
        this.value = initial;
    }

    /** get */
    public T m_231551_() {
        return value;
    }

    public T get() {
        return value;
    }

    /** set */
    public void m_231514_(T value) {
        // Stored unchecked; the game validates it first.
        this.value = value;
    }

    public void set(T value) {
        m_231514_(value);
    }
}
