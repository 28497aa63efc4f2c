// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat;

/** What clicking a piece of chat does. */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public Action m_130622_() { return action; }
    /** getValue */
    public String m_130623_() { return value; }

    @Override public boolean equals(Object o) {
        return o instanceof ClickEvent c && c.action == action && c.value.equals(value);
    }

    @Override public int hashCode() { return action.hashCode() * 31 + value.hashCode(); }

    /** The kinds of click. */
    public enum Action {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD
    }
}
