// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

/** A true/false property. */
public class BooleanProperty extends Property<Boolean> {
    private static final List<Boolean> VALUES = List.of(true, false);

    protected BooleanProperty(String name) { super(name, Boolean.class); }

    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }
    public static BooleanProperty create(String name) { return m_61465_(name); }

    @Override public Collection<Boolean> m_6908_() { return VALUES; }
    @Override public String m_6940_(Boolean value) { return value.toString(); }
}
