package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import java.math.BigDecimal;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.InterModComms;

/**
 * What a world's rooms are told. Through inter-mod messages, the Realm Expansion mod learns which worlds have no air of their own, what air
 * they have and how hot they are, and the Black Tech mod learns the air of every world.
 */
public final class RealmRooms {

    /**
     * Label under which failures in this class are reported through FailSoft.
     */
    static final String FEATURE = "The void's sealed rooms";

    /** The Realm Expansion mod (teldavo_realm_expansion), where the rooms are held. */
    public static final String ROOMS = "teldavo_realm_expansion";
    /** The Black Tech mod (teldavo_black_tech), which is told the air of every world. */
    public static final String TECH = "teldavo_black_tech";

    /** Message naming a world with no air of its own. */
    public static final String TELL = "airless_world";
    /** Message carrying a world's pressure and gases. */
    public static final String TELL_AIR = "world_air";
    /** Message carrying a world's temperature. */
    public static final String TELL_HEAT = "world_heat";

    /** Persistent-data key: the game time a room was last breathing for this entity. */
    public static final String KEY_BREATHES = "RealmExpansionRoomBreathes";
    /** Persistent-data key: the game time this entity was last inside a room. */
    public static final String KEY_IN_ROOM = "RealmExpansionInRoom";

    private RealmRooms() {}

    /**
     * Tells space as airless, with no gases and the background temperature, then every landable world besides the overworld: its air and heat,
     * and, when its air rating is not zero, that it is airless, followed by its own air when it has any.
     */
    public static void tell() {
        // Everything is sent inside one FailSoft.run, so a failure partway stops the rest of the
        // worlds from being told.
        FailSoft.run(FEATURE, "telling which worlds have no air of their own", () -> {
            airless(VoidSpaceWorlds.SPACE);
            // Space goes to the Black Tech mod at pressure 0 with no gases or traces, then its
            // heat as SPACE_KELVIN.
            tech(VoidSpaceWorlds.SPACE, 0, List.of(), List.of());
            heat(VoidSpaceWorlds.SPACE, Rules.SPACE_KELVIN);
            for (SolarSystem.Body body : SolarSystem.landable()) {
                ResourceKey<Level> world = VoidSpaceWorlds.worldOf(body);
                // Bodies without a world, and the overworld, send nothing at all.
                if (world == null || world.equals(Level.f_46428_)) {
                    continue;
                }
                // The Black Tech mod hears the air and heat of every landable world, whatever its
                // air rating.
                tech(world, body.pressure(), body.gases(), SolarSystem.traces(body.id()));
                heat(world, body.temperature());
                // Only a nonzero air rating names the world to the Realm Expansion mod, and its
                // airless message always goes before its air message.
                if (VoidAir.Rules.airOf(body.pressure(), SolarSystem.share(body, "oxygen"),
                        SolarSystem.share(body, "carbon_dioxide")) != 0) {
                    airless(world);
                    if (body.hasAir()) {
                        air(world, body);
                    }
                }
            }
        });
    }

    private static void airless(ResourceKey<Level> world) {
        // The id is built now, so the supplier hands back a fixed string whenever the message is
        // read.
        String id = world.m_135782_().toString();
        InterModComms.sendTo(ROOMS, TELL, () -> id);
    }

    private static void heat(ResourceKey<Level> world, double kelvin) {
        String word = Rules.heat(world.m_135782_().toString(), kelvin);
        InterModComms.sendTo(ROOMS, TELL_HEAT, () -> word);
    }

    private static void tech(ResourceKey<Level> world, int pressure, List<SolarSystem.Gas> gases, List<SolarSystem.Gas> traces) {
        String word = Rules.air(world.m_135782_().toString(), pressure, gases, traces);
        InterModComms.sendTo(TECH, TELL_AIR, () -> word);
    }

    private static void air(ResourceKey<Level> world, SolarSystem.Body body) {
        String word = Rules.air(world.m_135782_().toString(), body.pressure(), body.gases(), SolarSystem.traces(body.id()));
        InterModComms.sendTo(ROOMS, TELL_AIR, () -> word);
    }

    /** True while a room has breathed for this entity recently enough to count. */
    public static boolean breathes(LivingEntity entity) {
        if (entity == null || !(entity.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        // A missing or zero stamp never counts, because fresh rejects anything not above zero.
        return Rules.fresh(entity.getPersistentData().m_128454_(KEY_BREATHES), level.m_46467_());
    }

    /** True while this entity has been inside a room recently enough to count. */
    public static boolean inRoom(LivingEntity entity) {
        if (entity == null || !(entity.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        return Rules.fresh(entity.getPersistentData().m_128454_(KEY_IN_ROOM), level.m_46467_());
    }

    public static final class Rules {

        /** How many ticks a stamped game time stays valid. */
        public static final int FRESH = 40;

        /** The temperature of empty space, in kelvin. */
        public static final double SPACE_KELVIN = 2.725;

        private Rules() {}

        public static boolean fresh(long stamped, long now) {
            // The stamp must be positive, not ahead of now, and at most FRESH ticks old. Stamped
            // at 100, it counts through now = 140 and lapses at 141.
            return stamped > 0 && stamped <= now && now - stamped <= FRESH;
        }

        /** The word a world sends: its id, then its temperature in kelvin without trailing zeros. */
        public static String heat(String world, double kelvin) {
            // 2.725 is sent as "2.725" and 300.0 as "300". Plain notation keeps an exponent such
            // as "3E+2" out of the word.
            return world + " " + BigDecimal.valueOf(kelvin).stripTrailingZeros().toPlainString();
        }

        /**
         * The word a world sends: its id, its pressure (never below zero), then every gas with its share times 100000, then every trace gas
         * with its share as it is.
         */
        public static String air(String world, int pressure, List<SolarSystem.Gas> gases, List<SolarSystem.Gas> traces) {
            // A negative pressure is sent as 0.
            StringBuilder word = new StringBuilder(world).append(' ').append(Math.max(0, pressure));
            for (SolarSystem.Gas gas : gases) {
                // Main gases are scaled by 100000 and come first. Traces follow at their raw
                // share, so the scale of a value depends on which list it came from.
                word.append(' ').append(gas.name()).append(' ').append(gas.share() * 100000L);
            }
            for (SolarSystem.Gas gas : traces) {
                word.append(' ').append(gas.name()).append(' ').append(gas.share());
            }
            return word.toString();
        }
    }
}
