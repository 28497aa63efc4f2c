// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;

import net.minecraft.core.Direction;

/** A property over directions. */
public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) { super(name, Direction.class, values); }

    public static DirectionProperty m_61546_(String name, Predicate<Direction> keep) {
        return new DirectionProperty(name, Arrays.stream(Direction.values()).filter(keep).toList());
    }
    public static DirectionProperty create(String name, Predicate<Direction> keep) { return m_61546_(name, keep); }
    public static DirectionProperty m_61549_(String name, Direction... values) { return new DirectionProperty(name, Arrays.asList(values)); }
    public static DirectionProperty create(String name, Direction... values) { return m_61549_(name, values); }
}
