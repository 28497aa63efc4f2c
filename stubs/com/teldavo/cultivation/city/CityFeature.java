// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.city;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

/**
 * The cities of a world. Each city is a site: its centre, its size, and how wide the terrain it shapes
 * around itself is; it covers a square of half-width size/2 + terrainWidth about its centre.
 */
public class CityFeature {
    /** One city. */
    public record Site(int x, int z, int size, int terrainWidth) {
        public int halfWidth() {
            return size / 2 + terrainWidth;
        }
    }

    private static final Map<ServerLevel, List<Site>> SITES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Records a city in a world (where the world's generation placed it). */
    public static void place(ServerLevel level, Site site) {
        SITES.computeIfAbsent(level, l -> Collections.synchronizedList(new ArrayList<>())).add(site);
    }

    /**
     * The cities whose square meets the box minX..maxX, minZ..maxZ; only cities whose centre lies within
     * searchReach of the box are looked at.
     */
    public static List<Site> intersecting(ServerLevel level, int minX, int minZ, int maxX, int maxZ, int searchReach) {
        List<Site> out = new ArrayList<>();
        List<Site> all = SITES.get(level);
        if (all == null) {
            return out;
        }
        synchronized (all) {
            for (Site s : all) {
                boolean near = s.x() >= minX - searchReach && s.x() <= maxX + searchReach
                        && s.z() >= minZ - searchReach && s.z() <= maxZ + searchReach;
                int h = s.halfWidth();
                boolean meets = s.x() + h >= minX && s.x() - h <= maxX && s.z() + h >= minZ && s.z() - h <= maxZ;
                if (near && meets) {
                    out.add(s);
                }
            }
        }
        return out;
    }
}
