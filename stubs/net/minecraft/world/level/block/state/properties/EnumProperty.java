// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

/** A property over (some of) the constants of an enum. */
public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> type, Collection<T> values) {
        super(name, type);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> m_61587_(String name, Class<T> type) {
        return new EnumProperty<>(name, type, Arrays.asList(type.getEnumConstants()));
    }
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type) { return m_61587_(name, type); }
    public static <T extends Enum<T>> EnumProperty<T> m_61594_(String name, Class<T> type, Predicate<T> keep) {
        return new EnumProperty<>(name, type, Arrays.stream(type.getEnumConstants()).filter(keep).toList());
    }

    @Override public Collection<T> m_6908_() { return values; }
    @Override public String m_6940_(T value) {
        // An enum that is not StringRepresentable is named here by its lower-case constant name,
        // while the public class accepts only StringRepresentable enums and always uses their
        // serialized name.
        String s = value instanceof StringRepresentable named ? named.m_7912_() : null;
        return s != null ? s : value.name().toLowerCase(Locale.ROOT);
    }
}
