// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** Game rules with their values (only the ones the game and mod read are declared). */
public class GameRules {
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning", true);
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = f_46134_;
    public static final Key<IntegerValue> f_46143_ = new Key<>("randomTickSpeed", 3);
    public static final Key<IntegerValue> RULE_RANDOMTICKING = f_46143_;
    public static final Key<BooleanValue> f_46140_ = new Key<>("doDaylightCycle", true);
    public static final Key<BooleanValue> f_46135_ = new Key<>("mobGriefing", true);
    public static final Key<BooleanValue> f_46132_ = new Key<>("keepInventory", false);

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> k.fresh());
    }
    public <T extends Value<T>> T getRule(Key<T> key) { return m_46170_(key); }
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }
    public boolean getBoolean(Key<BooleanValue> key) { return m_46207_(key); }
    public int m_46215_(Key<IntegerValue> key) { return m_46170_(key).m_46288_(); }
    public int getInt(Key<IntegerValue> key) { return m_46215_(key); }

    /** A rule's name and default. */
    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Object fallback;
        Key(String id, Object fallback) { this.id = id; this.fallback = fallback; }
        public String m_46328_() { return id; }
        public String getId() { return id; }
        @SuppressWarnings("unchecked")
        Value<?> fresh() { return fallback instanceof Boolean b ? new BooleanValue(b) : new IntegerValue((Integer) fallback); }
        @Override public String toString() { return id; }
    }

    /** A rule's current value. */
    public abstract static class Value<T extends Value<T>> {}

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;
        public BooleanValue(boolean value) { this.value = value; }
        public boolean m_46223_() { return value; }
        public boolean get() { return value; }
        /**
         * The server is ignored and no change callback runs, unlike the game, whose set passes the
         * server to the rule's onChanged.
         */
        public void m_46246_(boolean v, net.minecraft.server.MinecraftServer server) { value = v; }
        public void set(boolean v, net.minecraft.server.MinecraftServer server) { value = v; }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;
        public IntegerValue(int value) { this.value = value; }
        public int m_46288_() { return value; }
        public int get() { return value; }
        /**
         * The same holds here: the server is ignored and no change callback runs.
         */
        public void m_151489_(int v, net.minecraft.server.MinecraftServer server) { value = v; }
        public void set(int v, net.minecraft.server.MinecraftServer server) { value = v; }
    }
}
