package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The doors between a landmass in the void and its old world, and whether that old world was ever
 * gone to in this save.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class OldWorlds {

    private OldWorlds() {
    }

    /** Whether each old world has been written to, cached until the next server start. */
    private static final Map<ResourceKey<Level>, Boolean> VISITED = new ConcurrentHashMap<>();

    /** Whether {@code land}'s old world has region files on disk; {@code false} when it cannot be told. */
    public static boolean visited(MinecraftServer server, SolarSystem.Body land) {
        if (server == null || land == null || !VoidLands.isLand(land)) {
            return false;
        }
        ResourceKey<Level> key = VoidSpaceWorlds.key(land.world());
        // computeIfAbsent caches every answer until the next server start, including the false
        // given on failure. A world written during this run is not rechecked.
        return VISITED.computeIfAbsent(key, k -> FailSoft.get("The old worlds' doors",
                "looking whether an old world was ever gone to",
                () -> written(DimensionType.m_196975_(k, server.m_129843_(LevelResource.f_78182_))),
                false));
    }

    @SubscribeEvent
    public static void onOldWorldsForgotten(ServerAboutToStartEvent event) {
        // Clearing at start keeps another save from being answered with this one's results.
        forget();
    }

    public static void forget() {
        VISITED.clear();
    }

    /**
     * Whether the dimension folder holds any region file. Throws when the folder cannot be read, so
     * {@link #visited} falls back.
     */
    private static boolean written(Path folder) {
        Path region = folder.resolve("region");
        // A missing region folder means the world was never written; it is not an error.
        if (!Files.isDirectory(region)) {
            return false;
        }
        try (Stream<Path> files = Files.list(region)) {
            return files.anyMatch(p -> p.getFileName().toString().endsWith(".mca"));
        } catch (IOException e) {
            // Wrapped so the checked exception can leave the supplier and let visited fall back to
            // false.
            throw new UncheckedIOException(e);
        }
    }

    /** Where players arrive through the doors, and where they come out again. */
    public static final class Rules {

        /** A door only opens below this height. */
        public static final int DOOR_BELOW = -160;

        /** The height one comes out at over the landmass. */
        public static final int RISE_OUT = 300;

        private Rules() {
        }

        /**
         * Whether a player {@code depth} blocks across from the landmass's middle, at height {@code dy}
         * and moving down at {@code vy}, is at the door: within {@code width}, below {@link #DOOR_BELOW},
         * and falling.
         */
        public static boolean atDoor(double depth, double dy, int width, double vy) {
            // NaN is rejected. A vy of 0 does not count as falling.
            return Double.isFinite(depth) && Double.isFinite(dy)
                    && depth <= width
                    && dy < DOOR_BELOW
                    && vy < 0;
        }

        /**
         * Where one arrives in the old world: the same place relative to the landmass's middle
         * {@code from}, high in the air.
         */
        public static double[] into(double[] from, double x, double z) {
            // With from {1000, 2000}, x 1010 and z 1990 give {10, 550, -10}.
            return new double[]{x - from[0], 550.0, z - from[1]};
        }

        /**
         * Where one comes out over the landmass whose middle is {@code at}, at {@link #RISE_OUT}, pulled
         * in to at most 30 blocks inside its radius {@code orbitingWidth}.
         */
        public static double[] outOver(double[] at, double x, double z, int orbitingWidth) {
            // x and z are measured from the landmass's middle.
            double dist = Math.sqrt(x * x + z * z);
            // A width of 30 or less gives 0, so everyone comes out over the middle.
            double most = Math.max(0, orbitingWidth - 30);
            // The dist > 0 check avoids dividing by zero. With width 130, most is 100, so (200, 0)
            // gets k 0.5 and lands at (100, 0).
            double k = dist > most && dist > 0 ? most / dist : 1;
            return new double[]{at[0] + x * k, RISE_OUT, at[1] + z * k};
        }
    }
}
