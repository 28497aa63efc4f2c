// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat;

/** What hovering over a piece of chat shows. */
public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    /**
     * This stub defines no equals or hashCode, unlike the game's HoverEvent, so matching hover
     * events compare unequal.
     */
    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public Action<?> m_130820_() { return action; }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T> T m_130823_(Action<T> wanted) { return action == wanted ? (T) value : null; }

    /** A kind of hover content. */
    public static class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>("show_text");
        public static final Action<Component> SHOW_TEXT = f_130831_;

        private final String name;

        public Action(String name) { this.name = name; }

        /** getName */
        public String m_130842_() { return name; }

        @Override public String toString() { return "<action " + name + ">"; }
    }
}
