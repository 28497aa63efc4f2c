// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

/** Makes (and keeps, per world and profile) fake players. */
public final class FakePlayerFactory {
    private FakePlayerFactory() {
    }

    private static final GameProfile MINECRAFT = new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");

    private record Key(ServerLevel level, UUID id, String name) {
    }

    private static final Map<Key, FakePlayer> FAKES = new ConcurrentHashMap<>();

    /** The server's default fake player in that world. */
    public static FakePlayer getMinecraft(ServerLevel level) {
        return get(level, MINECRAFT);
    }

    /** The fake player of the profile in that world (the same one on each call). */
    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return FAKES.computeIfAbsent(new Key(level, profile.getId(), profile.getName()), k -> new FakePlayer(level, profile));
    }

    /** Forgets the fake players of a world (when it unloads). */
    public static void unloadLevel(ServerLevel level) {
        FAKES.keySet().removeIf(k -> k.level() == level);
    }
}
