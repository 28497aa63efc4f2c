// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData by name, in memory. save() writes each dirty entry to an NBT snapshot; a later ask for
 * a name that is only in the snapshots loads it from there (as after a restart).
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> written = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T found = m_164858_(load, name);
        if (found != null) return found;
        T made = create.get();
        m_164855_(name, made);
        return made;
    }
    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) { return m_164861_(load, create, name); }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData held = cache.get(name);
        if (held != null) return (T) held;
        CompoundTag tag = written.get(name);
        // A miss is not remembered here; vanilla caches the null, so a name's file is read only
        // once.
        if (tag == null) return null;
        T loaded = load.apply(tag.m_128469_("data"));
        cache.put(name, loaded);
        return loaded;
    }
    public <T extends SavedData> T get(Function<CompoundTag, T> load, String name) { return m_164858_(load, name); }

    public void m_164855_(String name, SavedData data) { cache.put(name, data); }
    public void set(String name, SavedData data) { m_164855_(name, data); }

    /** Writes every dirty entry to its snapshot and clears the dirty flag. */
    public void m_78151_() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().m_77764_()) continue;
            // Snapshots stay in memory and carry no data version; vanilla writes each one to a
            // file in the world's data folder.
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            written.put(e.getKey(), tag);
            e.getValue().m_77760_(false);
        }
    }
    public void save() { m_78151_(); }

    /** Forgets the live objects, keeping only what was saved (a restart). */
    public void dropLive() { cache.clear(); }

    /** The last saved snapshot of a name ({"data": ...}), or null. */
    public CompoundTag written(String name) { return written.get(name); }
}
