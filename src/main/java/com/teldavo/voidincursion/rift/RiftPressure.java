package com.teldavo.voidincursion.rift;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The rift pressure of each world, kept by world id in the overworld's saved data.
 */
public final class RiftPressure extends SavedData {
    /**
     * Key of this data in the overworld's saved-data storage. Renaming it starts every world from
     * zero pressure.
     */
    static final String NAME = "teldavo_void_incursion_rift_pressure";

    /**
     * How pressure rises each day, what the wards take off that rise, when it warns, when it is full, and what an incursion
     * or a sealing takes off it.
     */
    public static final class Rules {
        private Rules() {
        }

        /** One in-game day in ticks. */
        public static final int DAY_TICKS = 24_000;

        /** The pressure a world gains in a day, before the wards take their share. */
        public static final int DAILY_RISE = 100;

        /** The most pressure a world carries. */
        public static final int FULL = 1_000;

        /** The pressure from which it warns. */
        public static final int RED = 800;

        /** What an incursion takes off the pressure. */
        public static final int RELEASE = 500;

        /** What a sealing takes off the pressure. */
        public static final int SEAL_RELIEF = 50;

        /** What a ward of each grade takes off the daily rise. */
        public static final int[] RELIEF = {20, 40, 60, 100};

        /** The pressure after a day: the daily rise less the wards' relief, kept between zero and {@link #FULL}. */
        public static int afterDay(int pressure, int relief) {
            // Negative relief counts as none. Example: 950 + 100 - 40 = 1010, held at 1000. Relief
            // above the daily rise lowers pressure: 100 + 100 - 160 = 40.
            return RiftRules.bounded(pressure + DAILY_RISE - Math.max(0, relief), 0, FULL);
        }

        /** What a ward of this grade takes off the daily rise. */
        public static int relief(int grade) {
            // The grade is clamped to 0..3 first, so any int indexes the four entries safely.
            return RELIEF[RiftWards.Rules.grade(grade)];
        }

        /** Whether the pressure is full. */
        public static boolean full(int pressure) {
            return pressure >= FULL;
        }

        /** Whether the pressure is high enough to warn. */
        public static boolean warns(int pressure) {
            return pressure >= RED;
        }

        /** The pressure an incursion leaves behind. */
        public static int afterIncursion(int pressure) {
            // Example: 900 drops to 400, but 300 stops at 0, not -200.
            return RiftRules.bounded(pressure - RELEASE, 0, FULL);
        }

        /** The pressure a sealing leaves behind. */
        public static int afterSeal(int pressure) {
            return RiftRules.bounded(pressure - SEAL_RELIEF, 0, FULL);
        }

        /**
         * Days until the pressure is full, given what the wards take off the rise: {@code 0} when it is full already, and
         * {@code -1} when the wards take off the whole rise.
         */
        public static int daysAway(int pressure, int relief) {
            // Ceiling division by what each day adds once the wards' share is taken off.
            int rise = DAILY_RISE - Math.max(0, relief);
            // This is checked after the rise is worked out, so a full world reads 0 even when
            // wards cover the whole rise.
            if (full(pressure)) return 0;
            if (rise <= 0) return -1;
            // Example: pressure 750, relief 40, rise 60 gives (250 + 59) / 60 = 5. Four days reach
            // 990, and the fifth fills it.
            return (FULL - pressure + rise - 1) / rise;
        }
    }

    /**
     * Insertion order is kept, so saves and all() list worlds in the order each was first set.
     */
    private final Map<String, Integer> pressure = new LinkedHashMap<>();

    /**
     * One instance serves the whole server, not one per world. Callers pick the world by id.
     */
    static RiftPressure of(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(RiftPressure::load, RiftPressure::new, NAME);
    }

    /** The pressure a world carries. */
    int get(String world) {
        // A world never set reads as zero pressure.
        return pressure.getOrDefault(world, 0);
    }

    /** Set a world's pressure, kept between zero and full. */
    void set(String world, int value) {
        // Example: set(w, 1200) stores 1000, and set(w, -5) stores 0.
        int held = RiftRules.bounded(value, 0, Rules.FULL);

        Integer was = pressure.put(world, held);

        // This only runs when the stored number changes or the world is new. The Integer is
        // unboxed, so the comparison is by value.
        if (was == null || was != held) m_77762_();
    }

    /** The pressures kept, by world. */
    Map<String, Integer> all() {
        // A copy, so changes by callers never reach the stored map.
        return new LinkedHashMap<>(pressure);
    }

    static RiftPressure load(CompoundTag tag) {
        RiftPressure out = new RiftPressure();
        CompoundTag worlds = tag.m_128469_("Worlds");

        for (String world : worlds.m_128431_()) {
            // Saved values outside 0..FULL are pulled back into range as they load.
            out.pressure.put(world, RiftRules.bounded(worlds.m_128451_(world), 0, Rules.FULL));
        }

        return out;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag worlds = new CompoundTag();

        for (Map.Entry<String, Integer> e : pressure.entrySet()) {
            worlds.m_128405_(e.getKey(), e.getValue());
        }

        tag.m_128365_("Worlds", worlds);

        return tag;
    }
}
