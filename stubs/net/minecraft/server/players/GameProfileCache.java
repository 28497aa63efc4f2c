// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The profiles of players seen, by id and by name (in memory). */
public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new ConcurrentHashMap<>();
    private final Map<String, GameProfile> byName = new ConcurrentHashMap<>();

    public GameProfileCache() {}

    /** add */
    public void m_10991_(GameProfile profile) {
        if (profile.getId() != null) byId.put(profile.getId(), profile);
        if (profile.getName() != null) byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }
    public void add(GameProfile profile) { m_10991_(profile); }

    /** get(UUID) */
    public Optional<GameProfile> m_11002_(UUID id) { return Optional.ofNullable(id == null ? null : byId.get(id)); }
    public Optional<GameProfile> get(UUID id) { return m_11002_(id); }

    /** get(String) */
    public Optional<GameProfile> m_10996_(String name) {
        // Only profiles added earlier are found here; Minecraft's cache can also look up a missing
        // name through the profile repository.
        return Optional.ofNullable(name == null ? null : byName.get(name.toLowerCase(Locale.ROOT)));
    }
    public Optional<GameProfile> get(String name) { return m_10996_(name); }
}
