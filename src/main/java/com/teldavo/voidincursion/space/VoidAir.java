package com.teldavo.voidincursion.space;

import com.google.common.collect.MapMaker;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.bridge.LightBridges;
import com.teldavo.voidincursion.hazards.CreatureHazards;
import com.teldavo.voidincursion.hazards.VoidHazardSettings;
import com.teldavo.voidincursion.network.VoidAirPacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.ships.ShipAir;
import com.teldavo.voidincursion.ships.ShipEscorts;
import com.teldavo.voidincursion.ships.ShipShieldSettings;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntSupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.entity.living.LivingDrownEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The air of space and of the bodies' worlds: where it is vacuum or foul, breath is taken,
 * and shelters, the talisman's light and air suits keep it.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidAir {

    private VoidAir() {}

    /** A breath the void took. */
    public static final ResourceKey<DamageType> VACUUM =
            ResourceKey.m_135785_(Registries.f_268580_,
                    new ResourceLocation("teldavo_void_incursion", "vacuum"));

    /** Helmets that carry their own air, as a count of seconds in their "AirSeconds" tag. */
    public static final TagKey<Item> AIR_SUITS =
            ItemTags.create(new ResourceLocation("teldavo_realm_expansion", "air_suits"));

    /** Entity types whose breath the void does not take. */
    public static final TagKey<EntityType<?>> VOID_BORN =
            TagKey.m_203882_(Registries.f_256939_,
                    new ResourceLocation("teldavo_void_incursion", "void_born"));

    /** Game time until which a talisman's light keeps a player's air, in the player's data. */
    static final String LIGHT = "teldavo_void_incursion.air_light";

    /** On the client, the kind of air this player was last told of. */
    public static IntSupplier told = () -> 0;

    /** Each player's breath, by id. */
    private static final Map<UUID, Breath> BREATHS = new ConcurrentHashMap<>();

    /** Each creature's breath; weak keys, so a creature that is gone drops out. */
    private static final Map<LivingEntity, Breath> CREATURES =
            new MapMaker().weakKeys().makeMap();

    /** The feature names reported to {@link FailSoft}. */
    private static final String FEATURE = "The void's air";
    private static final String CREATURES_FEATURE = "The void's air for creatures";

    /** The air kind of the player's place and the game time it was written, in the player's data. */
    public static final String PLACE_AIR = "VoidIncursionPlaceAir";
    public static final String PLACE_AT = "VoidIncursionPlaceAt";

    private static final String KEY = "message.teldavo_void_incursion.air.";

    /** The constants and pure rules the events read. */
    public static final class Rules {

        private Rules() {}

        /** What this is breathing. */
        public static final int AIR = 0;
        public static final int FOUL = 1;   // too little oxygen, or poisoned with carbon dioxide
        public static final int VACUUM = 2;

        public static final String DAMAGE = "vacuum";

        /** Realm Expansion's air suits, with their seconds of air in the helmet. */
        public static final String SUIT_MOD = "teldavo_realm_expansion";
        public static final String SUIT_TAG = "air_suits";
        public static final String SUIT_SECONDS = "AirSeconds";

        public static final String OXYGEN = "oxygen";

        /** Partial pressure of oxygen, in pascals, at which air is breathable. */
        public static final int BREATHABLE = 10000;

        /** Pressure, in pascals, below which air counts as vacuum. */
        public static final int THIN = 1000;

        public static final int REACH = 5;
        public static final int REACH_MOST = 50;

        /** Seconds of held breath each cultivation rank buys in vacuum. */
        public static final int HOLD_A_RANK = 10;
        public static final int HOLD_MOST = 600;

        /** Thousandths of max health a choking blow takes: less for each rank, down to a floor. */
        public static final int BLOW_MORTAL = 500;
        public static final int BLOW_LESS_A_RANK = 50;
        public static final int BLOW_LEAST = 50;

        /** How long the talisman's light keeps the air, in ticks. */
        public static final int LIGHT_TICKS = 1200;

        public static final int SECOND = 20;

        /** How often the warning is repeated while there is no air. */
        public static final int WARN_EVERY = 2 * SECOND;

        /** How often the client is told again of an unchanged air. */
        public static final int TELL_EVERY = 5 * SECOND;

        /** How far below the sky top the warning about the air ahead starts. */
        public static final int AHEAD = 100;
        public static final int SUIT_TOLD_EVERY = 30;
        public static final int SUIT_LAST = 10;

        /** Building kinds that keep no air. */
        public static final List<String> AIRLESS = List.of("array_platform", "research_ring");

        public static final String VOID_BORN = "void_born";

        /** How many ticks a creature's reading stays fresh. */
        public static final int CREATURE_EVERY = 10;

        /** How often a ship's low air is told again. */
        public static final int LOW_EVERY = 10 * SECOND;

        public static final String CARBON_DIOXIDE = "carbon_dioxide";

        /** Partial pressures of carbon dioxide, in pascals: stale from the first, foul from the second. */
        public static final int CO2_STALE = 1000;
        public static final int CO2_POISON = 4000;

        public static final int STALE_TICKS = 3 * SECOND;
        public static final int STALE_TOLD_TICKS = 30 * SECOND;

        public static final String IMMORTAL_BANE = "immortal_bane_miasma";
        public static final String BANE_DAMAGE = "immortal_bane";
        /** Parts per million of miasma, at one atmosphere, that start to harm. */
        public static final int BANE_PPM = 10;

        /** Seconds the miasma takes to wear away a whole health, by how far past the threshold it is. */
        public static final int BANE_SECONDS = 100;
        public static final int BANE_SECONDS_TEN = 30;
        public static final int BANE_SECONDS_HUNDRED = 10;

        /** One atmosphere, in pascals. */
        public static final int ATMOSPHERE = 101330;

        public static boolean takes(boolean alive, boolean struck, boolean needsNoAir, boolean voidBorn) {
            return alive && struck && !needsNoAir && !voidBorn;
        }

        public static boolean fresh(int readAt, int tick) {
            // readAt below zero means never read. A tick count lower than readAt also counts as
            // stale. With readAt 100, the reading is fresh from tick 100 through tick 109.
            return readAt >= 0 && tick >= readAt && tick - readAt < CREATURE_EVERY;
        }

        public static boolean lowTold(boolean wasLow, int tick) {
            // Told at once on first going low, then every 200 ticks.
            return !wasLow || tick % LOW_EVERY == 0;
        }

        /** How many times over the harmful threshold the miasma is. */
        public static double baneTimes(int pressure, int shareBillionths) {
            if (pressure > 0 && shareBillionths > 0) {
                // Billionths divided by 1000 give parts per million, scaled by the pressure in
                // atmospheres. 50000 billionths at 101330 Pa is 50 ppm, which is 5 times the 10
                // ppm threshold.
                return shareBillionths / 1000.0 * (pressure / (double) ATMOSPHERE) / BANE_PPM;
            }
            return 0.0;
        }

        /** The health the miasma takes each second. */
        public static float baneTaken(float maxHealth, double times) {
            // Below the threshold, or with a zero, negative or non-finite max health, nothing is
            // taken.
            if (times >= 1.0 && maxHealth > 0.0F && Float.isFinite(maxHealth)) {
                // Below 10 times, a whole health wears away in 100 seconds; from 10 times, in 30;
                // from 100 times, in 10. With max health 20 and 5 times, 0.2 is taken each second.
                int seconds = times >= 100.0 ? BANE_SECONDS_HUNDRED : times >= 10.0 ? BANE_SECONDS_TEN : BANE_SECONDS;
                return maxHealth / seconds;
            }
            return 0.0F;
        }

        public static boolean sealed(boolean sheltered, boolean inRoom, boolean suitWithAir) {
            return sheltered || inRoom || suitWithAir;
        }

        /** The partial pressure of a gas with the given share, in ten-thousandths. */
        public static int partial(int pressure, int shareTenThousandths) {
            // Multiplied in a long so a high pressure times a share cannot overflow; negative
            // inputs count as zero.
            return (int) ((long) Math.max(0, pressure) * Math.max(0, shareTenThousandths) / 10000L);
        }

        public static int airOf(int pressure, int oxygenTenThousandths, int carbonDioxideTenThousandths) {
            int kind = airOf(pressure, oxygenTenThousandths);
            // Carbon dioxide can only turn breathable air foul; vacuum and foul readings are
            // returned unchanged. At 101330 Pa, a share of 400 gives 4053 Pa, which is at least
            // 4000, so the air is foul.
            return kind == AIR && partial(pressure, carbonDioxideTenThousandths) >= CO2_POISON ? FOUL : kind;
        }

        public static boolean stale(int pressure, int carbonDioxideTenThousandths) {
            int p = partial(pressure, carbonDioxideTenThousandths);
            // Stale covers 1000 Pa up to, but not including, 4000 Pa. From 4000 Pa up, airOf
            // already reports the air as foul.
            return p >= CO2_STALE && p < CO2_POISON;
        }

        public static int airOf(int pressure, int oxygenTenThousandths) {
            if (pressure < THIN) return VACUUM;
            // Below 1000 Pa it is vacuum whatever the gases are. Otherwise oxygen's partial
            // pressure decides: at 101330 Pa, a share of 2100 gives 21279 Pa, which is breathable.
            return (long) pressure * Math.max(0, oxygenTenThousandths) / 10000L >= BREATHABLE ? AIR : FOUL;
        }

        public static int breathed(int place, boolean sheltered, boolean lit, boolean suited) {
            // Any one of shelter, light or suit makes the breath good; otherwise the place's own
            // kind is breathed.
            return place != AIR && !sheltered && !lit && !suited ? place : AIR;
        }

        public static boolean suitKeeps(int place, boolean sheltered, boolean lit, boolean airInSuit) {
            // The suit keeps the air only when nothing else does, so its seconds are not spent
            // while sheltered or lit.
            return place != AIR && !sheltered && !lit && airInSuit;
        }

        public static boolean lit(long now, long until) {
            return now < until;
        }

        public static boolean keepsAir(String kind) {
            // A null kind keeps no air.
            return kind != null && !AIRLESS.contains(kind);
        }

        /** Whether a point is in a box of min x, y, z then max x, y, z, widened by the reach. */
        public static boolean within(double x, double y, double z, double[] box, double reach) {
            // A negative reach counts as zero.
            double r = Math.max(0.0, reach);
            return x >= box[0] - r && x <= box[3] + r && y >= box[1] - r && y <= box[4] + r && z >= box[2] - r
                    && z <= box[5] + r;
        }

        /** Whether a point is in a building's block box; only a station's height is bounded. */
        public static boolean inBuilding(double x, double y, double z, int[] box, boolean station, double reach) {
            double r = Math.max(0.0, reach);
            // Block coordinates cover the whole block, so the max edge is widened by one. A box
            // from x 0 to 4 with reach 0 holds x from 0 up to 5.
            if (!(x < box[0] - r) && !(x > box[3] + 1 + r) && !(z < box[2] - r) && !(z > box[5] + 1 + r)) {
                return !station || y >= box[1] - r && y <= box[4] + 1 + r;
            }
            return false;
        }

        /**
         * The air spent this tick. Foul air takes one a tick; vacuum spreads the whole supply over
         * the breath the rank holds, or takes it all at once without one.
         */
        public static int spent(int kind, int rank, int maxAir, int air, int tick, int holdARank) {
            if (kind == AIR) return 0;
            // Returns before the clamp below, which would otherwise turn an empty supply's take
            // into zero.
            if (air <= 0) return 1;
            int take;
            if (kind == FOUL) {
                take = 1;
            } else {
                // Counted in ticks and kept in a long so a large rank cannot overflow. Rank 0, or
                // a hold setting of 0, leaves no hold, and the whole supply goes at once.
                long hold = (long) Math.max(0, rank) * Math.max(0, holdARank) * SECOND;
                if (hold <= 0L) {
                    take = air;
                } else {
                    // At least 1 so a zero max air still takes something over the cycle.
                    long whole = Math.max(1, maxAir);
                    // Phase comes from the tick count, so readings made on different ticks still
                    // share the same spread. floorMod keeps t in 0 to hold minus 1 even when the
                    // tick count is negative.
                    long t = Math.floorMod(tick, hold);
                    // The two floored terms telescope, so over one full cycle of hold ticks the
                    // takes add up to exactly the whole supply. With maxAir 300, rank 1 and
                    // holdARank 10, hold is 200 ticks: t 0 takes 1, t 1 takes 3 minus 1, which is
                    // 2, and the 200 ticks together take 300.
                    take = (int) ((t + 1L) * whole / hold - t * whole / hold);
                }
            }
            // Never more than is left and never negative.
            return Math.max(0, Math.min(air, take));
        }

        public static int blowThousandths(int rank) {
            // Half of max health for a mortal, 5 percent less for each rank, and never below 5
            // percent. Rank 3 gives 350 thousandths, so 7 of 20 health.
            return Math.max(BLOW_LEAST, BLOW_MORTAL - BLOW_LESS_A_RANK * Math.max(0, rank));
        }

        public static float blow(float maxHealth, int rank) {
            // Every blow takes at least one health.
            return Math.max(1.0F, Math.max(0.0F, maxHealth) * blowThousandths(rank) / 1000.0F);
        }

        public static boolean tells(int kind, int toldKind, long ticksSince) {
            return kind != toldKind || ticksSince >= TELL_EVERY;
        }

        public static boolean warned(int was, int tick) {
            // Warns at once on leaving good air, then every 40 ticks.
            return was == AIR || tick % WARN_EVERY == 0;
        }

        public static boolean suitTold(int seconds, boolean first) {
            // Told on the first second, in each of the last 10 seconds, and at every whole half
            // minute.
            return first || seconds <= SUIT_LAST || seconds % SUIT_TOLD_EVERY == 0;
        }

        /** Seconds as minutes and seconds. */
        public static String clock(int seconds) {
            int s = Math.max(0, seconds);
            // 75 seconds reads 1:15, and 5 reads 0:05.
            return s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
        }

        /** Whether someone is climbing in the last stretch below the sky top. */
        public static boolean ahead(double y, double lastY, int skyTop) {
            // Only a rise within 100 blocks below the sky top counts. A NaN last height fails the
            // comparison, so there is no warning on the first tick.
            return y >= skyTop - AHEAD && y <= skyTop && y > lastY;
        }
    }

    /** Creative, spectating and dead players are left alone. */
    private static boolean untouched(Player player) {
        return player.m_7500_() || player.m_5833_() || !player.m_6084_();
    }

    /** Takes the breath of whatever could breathe where the void has no air. */
    @SubscribeEvent
    public static void onVoidAirBreathe(LivingBreatheEvent event) {
        // If something else already stopped the breath, that is left as it is.
        if (!event.canBreathe()) return;
        var it = event.getEntity();
        if (it instanceof Player player) {
            FailSoft.run(FEATURE, "taking a player's breath where there is no air", () -> breathe(player, event));
        } else if (!it.m_9236_().f_46443_) {
            FailSoft.run(CREATURES_FEATURE, "taking a creature's breath where there is no air",
                    () -> breatheCreature(it, event));
        }
    }

    private static void breatheCreature(LivingEntity creature, LivingBreatheEvent event) {
        if (!VoidAirSettings.vacuum() || !VoidAirSettings.creatures()) return;
        var space = creature.m_9236_();
        // Creatures are only touched in space or in a body's world.
        if (!VoidSpaceWorlds.isSpace(space) && VoidSpaceWorlds.bodyOf(space) == null) return;
        if (!taken(creature)) return;
        var now = readCreature(creature);
        if (now.suit && creature.f_19797_ % Rules.SECOND == 0) suitSpends(creature);
        if (now.kind == Rules.AIR) return;
        event.setCanBreathe(false);
        event.setConsumeAirAmount(Rules.spent(now.kind, CultivationLink.rank(creature), creature.m_6062_(),
                creature.m_20146_(), creature.f_19797_, VoidAirSettings.holdARank()));
    }

    /** Whether the void takes this creature's breath at all. */
    private static boolean taken(LivingEntity creature) {
        var takes = Rules.takes(
                creature.m_6084_(), creature.m_5789_() && !creature.m_20147_(),
                creature.m_6040_(), voidBorn(creature.m_6095_()));
        if (takes && sparedEscort(creature)) return false;
        if (takes && CreatureHazards.breathless(creature)) return false;
        return takes;
    }

    /** An escort is spared when escorts need no air, or while it is on its way. */
    private static boolean sparedEscort(LivingEntity creature) {
        if (!ShipEscorts.isEscort(creature)) return false;
        return !ShipShieldSettings.escortsNeedAir() || ShipEscorts.onItsWay(creature);
    }

    /** Whether a type is tagged void-born or is one of this mod's own. */
    public static boolean voidBorn(EntityType<?> type) {
        return type.m_204039_(VOID_BORN)
                || "teldavo_void_incursion".equals(
                EntityType.m_20613_(type).m_135827_());
    }

    private static Breath readCreature(LivingEntity creature) {
        var now = CREATURES.computeIfAbsent(creature, thing -> new Breath());
        if (Rules.fresh(now.readAt, creature.f_19797_)) return now;
        // When a new read is not allowed yet, the old reading is kept fresh for one more tick.
        if (now.readAt >= 0 && !CreatureHazards.mayRead(creature, now.computedAt)) {
            // Backdating readAt makes the reading fresh for this tick only, so mayRead is asked
            // again next tick. computedAt is left alone, so lastRead still ages the old reading
            // out.
            now.readAt = creature.f_19797_ - Rules.CREATURE_EVERY + 1;
            return now;
        }
        now.readAt = creature.f_19797_;
        now.computedAt = creature.f_19797_;
        fill(now, creature, 0L);
        return now;
    }

    public record Reading(String body, boolean sealed) {}

    /**
     * A creature's last reading, if it is recent enough; {@code null} for players and for
     * creatures without one.
     */
    public static Reading lastRead(LivingEntity creature) {
        // Players never hold a creature reading.
        var now = creature instanceof Player ? null : CREATURES.get(creature);
        if (now == null || now.computedAt < 0
                || creature.f_19797_ - now.computedAt > VoidHazardSettings.mostStale() + Rules.CREATURE_EVERY) {
            return null;
        }
        return new Reading(now.body, now.sealed);
    }

    /** A reading made now, without a talisman's light. */
    public static Reading readNow(LivingEntity creature) {
        var now = new Breath();
        fill(now, creature, 0L);
        return new Reading(now.body, now.sealed);
    }

    /** Spends a second of the air in a creature's suit. */
    private static void suitSpends(LivingEntity creature) {
        var head = creature.m_6844_(EquipmentSlot.HEAD);
        var left = suitSeconds(creature);
        // The seconds never go below zero. Creatures spend one each time their tick count reaches
        // a whole second.
        if (left > 0) head.m_41784_().m_128405_(Rules.SUIT_SECONDS, left - 1);
    }

    private static void breathe(Player player, LivingBreatheEvent event) {
        if (untouched(player)) return;
        if (player.m_9236_().f_46443_) {
            // The client only follows what the server told it.
            if (player.m_7578_() && told.getAsInt() != Rules.AIR) {
                event.setCanBreathe(false);
                event.setConsumeAirAmount(0);
            }
            return;
        }
        if (!(player instanceof ServerPlayer server)) return;
        var now = read(server);
        if (now.kind == Rules.AIR) return;
        event.setCanBreathe(false);
        event.setConsumeAirAmount(Rules.spent(now.kind, CultivationLink.rank(player), player.m_6062_(),
                player.m_20146_(), player.f_19797_, VoidAirSettings.holdARank()));
    }

    /** Replaces drowning with the void's own blow where the void took the breath. */
    @SubscribeEvent
    public static void onVoidAirDrown(LivingDrownEvent event) {
        var it = event.getEntity();
        if (it instanceof Player player) {
            FailSoft.run(FEATURE, "striking a player whose breath the void took", () -> gasp(player, event));
        } else if (!it.m_9236_().f_46443_) {
            FailSoft.run(CREATURES_FEATURE, "striking a creature whose breath the void took",
                    () -> gaspCreature(it, event));
        }
    }

    private static void gaspCreature(LivingEntity creature, LivingDrownEvent event) {
        var now = CREATURES.get(creature);
        // Only a fresh, foul reading with the eyes out of any fluid replaces drowning; otherwise
        // the game's drowning stands.
        if (now == null || now.kind == Rules.AIR || !Rules.fresh(now.readAt, creature.f_19797_)
                || !creature.getEyeInFluidType().isAir()) return;
        // Cancelled even when not drowning, so the game's own drowning never runs while the void
        // holds the breath.
        event.setCanceled(true);
        if (!event.isDrowning()) return;
        // Air goes back to zero, so the next blow waits for the count to run down again.
        creature.m_20301_(0);
        creature.m_6469_(source(creature.m_9236_()), Rules.blow(creature.m_21233_(), CultivationLink.rank(creature)));
    }

    /** As for creatures; the client only cancels, the server strikes. */
    private static void gasp(Player player, LivingDrownEvent event) {
        if (untouched(player)) return;
        if (!player.getEyeInFluidType().isAir()) return;  // drowning in a fluid is left to the game
        // The client goes by the kind it was last told; the server reads the place.
        var foul = player.m_9236_().f_46443_
                ? (player.m_7578_() ? told.getAsInt() : Rules.AIR)
                : (player instanceof ServerPlayer server ? read(server).kind : Rules.AIR);
        if (foul == Rules.AIR) return;
        event.setCanceled(true);
        if (!event.isDrowning()) return;
        player.m_20301_(0);
        if (!player.m_9236_().f_46443_) {
            player.m_6469_(source(player.m_9236_()), Rules.blow(player.m_21233_(), CultivationLink.rank(player)));
        }
    }

    private static DamageSource source(Level level) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(VACUUM));
    }

    private static Breath read(ServerPlayer player) {
        var now = BREATHS.computeIfAbsent(player.m_20148_(), id -> new Breath());
        // The breathe event and the tick both read a player, so the second read in a tick reuses
        // the first.
        if (now.readAt == player.f_19797_) return now;       // this tick answered already
        now.readAt = player.f_19797_;

        // Only players carry a talisman's light. Creatures pass 0, which a game time never falls
        // below, so they are never lit.
        fill(now, player, lightUntil(player));
        return now;
    }

    /** What one reading found. */
    private static final class Breath {
        int readAt = -1;
        int place = Rules.AIR;
        int kind = Rules.AIR;
        int ship = 0;
        /** Which body's air this is, where there is one. */
        String body;
        boolean suit;
        /** Sheltered, in a room, or in a suit with air. */
        boolean sealed;
        int toldKind = -1;
        long toldAt;
        /** When this was last actually computed; {@code readAt} may be set without computing. */
        int computedAt = -1;
        int was = Rules.AIR;
        boolean suitWas;
        boolean lowWas;
        /** Where this stood last tick, to tell a climb toward the sky top. */
        double lastY = Double.NaN;
    }

    private static void fill(Breath now, LivingEntity subject, long lightUntil) {
        var level = subject.m_9236_();
        var x = subject.m_20185_();
        var y = subject.m_20188_();
        var z = subject.m_20189_();

        // fill reuses the same Breath, so body and ship are cleared before each reading.
        now.body = null;
        now.ship = 0;
        now.place = placeOf(level, x, y, z, now);
        // Shelter outranks the light and the suit alike, so the light only matters in the open.
        var kept = false;
        var lit = false;
        var suited = false;
        var seconds = suitSeconds(subject);
        if (now.place != Rules.AIR) {
            var reach = VoidAirSettings.reach();
            now.ship = ShipAir.at(level, x, y, z, reach);
            // Unless the ship reading is 1, a building that keeps air or a light bridge shelters.
            if (now.ship != 1
                    && (inBuilding(level, x, y, z, reach) || LightBridges.holds(level, x, y, z))) {
                // Inside a building or on a bridge the ship reading is dropped, so no ship's low
                // or empty warnings are shown there.
                now.ship = 0;
                kept = true;
            } else {
                kept = ShipAir.Rules.kept(now.ship);
            }
            if (!kept && RealmRooms.breathes(subject)) kept = true;
            // The light only counts when nothing else keeps the air, so it is never recorded as
            // what kept the breath under shelter.
            lit = !kept && Rules.lit(level.m_46467_(), lightUntil);
            suited = Rules.suitKeeps(now.place, kept, lit, seconds > 0);
        }
        // Sealed is wider than kept: it also counts a room, and a suit with air even while lit or
        // in breathable air. bane reads it to spare the player.
        now.sealed = Rules.sealed(kept, RealmRooms.inRoom(subject), seconds > 0);
        now.suit = suited;
        now.kind = Rules.breathed(now.place, kept, lit, suited);
    }

    /** Writes the air of the player's place, and when, into the player's data. */
    static void tellPlace(ServerPlayer player, long hour) {
        var data = player.getPersistentData();
        // Air kinds run 0 to 2, so they fit a byte.
        data.m_128344_(PLACE_AIR, (byte) placeAt(player.m_9236_(), player.m_20185_(), player.m_20188_(), player.m_20189_()));
        data.m_128356_(PLACE_AT, hour);
    }

    /** The kind of air at a place, before any shelter, light or suit. */
    public static int placeAt(Level level, double x, double y, double z) {
        return placeOf(level, x, y, z, null);
    }

    /** The kind of air at a place, noting which body answered for it where one is given. */
    private static int placeOf(Level level, double x, double y, double z, Breath holding) {
        if (!VoidAirSettings.vacuum()) return Rules.AIR;
        SolarSystem.Body body;
        if (VoidSpaceWorlds.isSpace(level)) {
            body = VoidLands.airAt(x, y, z);
            if (body == null) return Rules.VACUUM;   // no body's air reaches here
        } else {
            // The overworld and the sun always have air.
            if (level.m_46472_().equals(Level.f_46428_) || SunBurn.onTheSun(level)) return Rules.AIR;
            body = VoidSpaceWorlds.bodyOf(level);
            if (body == null) return Rules.AIR;   // this dimension is not one of ours: leave it be
        }
        if (holding != null) holding.body = body.id();
        var air = WorldAirs.of(level, body);
        return Rules.airOf(air.pascals(), air.share(Rules.OXYGEN), air.share(Rules.CARBON_DIOXIDE));
    }

    // Whether a point in space is within reach of a placed building that keeps air.
    private static boolean inBuilding(Level level, double x, double y, double z, int reach) {
        // Buildings are only looked for in a space level on the server.
        if (!VoidSpaceWorlds.isSpace(level) || !(level instanceof ServerLevel void_)) return false;
        List<VoidBuildings.Site> sites = VoidBuildingsPlacer.sites(void_.m_7328_());
        for (VoidBuildings.Site site : sites) {
            if (!Rules.keepsAir(site.kind().id())) continue;
            int[] world = VoidBuildings.Rules.box(site, site.y());
            if (VoidAir.Rules.inBuilding(x, y, z, world, site.kind().station(), reach)) return true;
        }
        return false;
    }

    /** The seconds of air left in an air suit's helmet, zero for any other head. */
    private static int suitSeconds(LivingEntity subject) {
        var head = subject.m_6844_(EquipmentSlot.HEAD);
        if (head.m_41619_() || !head.m_204117_(AIR_SUITS)) return 0;
        var tag = head.m_41783_();
        // 99: any numeric tag type
        return tag != null && tag.m_128425_(Rules.SUIT_SECONDS, 99)
                ? Math.max(0, tag.m_128451_(Rules.SUIT_SECONDS)) : 0;
    }

    private static long lightUntil(Player player) {
        var tag = player.getPersistentData();
        // With no light written, 0 is returned, so the player is never lit.
        return tag.m_128441_(LIGHT) ? tag.m_128454_(LIGHT) : 0L;
    }

    /** A talisman's light keeps the player's air for a while. */
    public static void lightHolds(ServerPlayer player) {
        FailSoft.run(FEATURE, "holding a player's air in a talisman's light", () -> {
            if (!VoidAirSettings.vacuum()) return;
            // A new light replaces the old end time rather than adding to it. 1200 ticks is 60
            // seconds, as the message says.
            player.getPersistentData().m_128356_(LIGHT, player.m_9236_().m_46467_() + Rules.LIGHT_TICKS);
            player.m_5661_(Component.m_237110_(KEY + "talisman", Rules.LIGHT_TICKS / Rules.SECOND), false);
        });
    }

    /** Tells a player of the air round them, and applies the suit, miasma and stale air. */
    @SubscribeEvent
    public static void onVoidAirTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        FailSoft.run(FEATURE, "telling a player of the air round them", () -> tick(player));
    }

    private static void tick(ServerPlayer player) {
        // Creative, spectating and dead players are still told, always as air, so the client stops
        // holding their breath.
        var unbreathable = untouched(player);
        var now = unbreathable
                ? BREATHS.computeIfAbsent(player.m_20148_(), id -> new Breath())
                : read(player);
        var kind = unbreathable ? Rules.AIR : now.kind;
        var hour = player.m_9236_().m_46467_();
        if (hour % Rules.SECOND == 0) {
            tellPlace(player, hour);
            WorldAirs.tell(player, hour);
        }
        // Told at once on a change, and otherwise again every 100 ticks.
        if (Rules.tells(kind, now.toldKind, hour - now.toldAt)) {
            VoidIncursionNetwork.sendTo(player, new VoidAirPacket(kind));
            now.toldKind = kind;
            now.toldAt = hour;
        }
        var above = player.m_20186_();
        var before = now.lastY;
        // Updated before the early return, so the climb check compares against last tick's height
        // even after being left alone.
        now.lastY = above;
        if (unbreathable) {
            // Reset so the first bad tick after a return to play warns at once.
            now.was = Rules.AIR;
            now.suitWas = false;
            now.lowWas = false;
            return;
        }
        // The suit's air is only drawn while the eyes are out of any fluid.
        var suit = now.suit && player.getEyeInFluidType().isAir();
        // Once a second, and at once when the suit starts keeping the air.
        if (suit && (player.f_19797_ % Rules.SECOND == 0 || !now.suitWas)) suitBreathes(player, !now.suitWas);
        if (kind != Rules.AIR) {
            if (Rules.warned(now.was, player.f_19797_)) {
                player.m_5661_(
                        now.ship == 3
                                ? Component.m_237115_(KEY + (byAir(player) ? "air_empty" : "core_empty"))
                                : (kind == Rules.VACUUM || now.body == null
                                ? Component.m_237115_(KEY + "vacuum")
                                : Component.m_237110_(KEY + "foul",
                                Component.m_237115_("body.teldavo_void_incursion." + now.body))),
                        true);
            }
        } else if (now.ship == 2 && Rules.lowTold(now.lowWas, player.f_19797_)) {
            player.m_5661_(
                    Component.m_237115_(KEY + (byAir(player) ? "air_low" : "core_low")),
                    true);
        } else if (now.was != Rules.AIR && !suit && player.m_20146_() < player.m_6062_()) {
            player.m_5661_(Component.m_237115_(KEY + "back"), true);
        } else if (now.place == Rules.AIR && player.f_19797_ % Rules.WARN_EVERY == 0) {
            ahead(player, above, before);
        }
        if (now.body != null && player.f_19797_ % Rules.SECOND == 0) bane(player, now);
        // Stale air is only felt in the open, in breathable air, away from any ship and without a
        // suit.
        if (kind == Rules.AIR && now.place == Rules.AIR && now.ship == 0 && !suit
                && now.body != null && player.f_19797_ % Rules.SECOND == 0) stale(player, now.body);
        now.was = kind;
        now.suitWas = suit;
        // Low is only remembered while the air is good and the ship reading is 2, so a fresh low
        // reading is told at once.
        now.lowWas = kind == Rules.AIR && now.ship == 2;
    }

    /** Damage from the immortal bane miasma. */
    public static final ResourceKey<DamageType> BANE =
            ResourceKey.m_135785_(Registries.f_268580_,
                    new ResourceLocation("teldavo_void_incursion", "immortal_bane"));

    /** Miasma in a body's air wears an unsealed player's health away, and kills at the end. */
    private static void bane(ServerPlayer player, Breath now) {
        var body = SolarSystem.get(now.body);
        if (body == null || now.sealed) return;
        var air = WorldAirs.of(player.m_9236_(), body);
        var times = Rules.baneTimes(air.pascals(),
                (int) Math.min(2147483647L, air.billionths(Rules.IMMORTAL_BANE)));
        var life = Rules.baneTaken(player.m_21233_(), times);
        // The negated test also stops a NaN.
        if (!(life > 0.0F)) return;
        // Health is taken directly while it covers the loss; otherwise the miasma strikes a
        // killing blow.
        if (player.m_21223_() > life) {
            player.m_21153_(player.m_21223_() - life);
        } else {
            player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                    .m_246971_(BANE)), Float.MAX_VALUE);
        }
        // bane runs only on ticks that are multiples of 20, so this holds on every other call,
        // once every two seconds.
        if (player.f_19797_ % Rules.WARN_EVERY < Rules.SECOND) {
            player.m_5661_(
                    Component.m_237110_(KEY + "immortal_bane",
                            Component.m_237115_("body.teldavo_void_incursion." + body.id())),
                    true);
        }
    }

    /** Air with a stale share of carbon dioxide weakens, with a word now and then. */
    private static void stale(ServerPlayer player, String body) {
        var world = SolarSystem.get(body);
        if (world == null) return;
        var air = WorldAirs.of(player.m_9236_(), world);
        if (!Rules.stale(air.pascals(), air.share(Rules.CARBON_DIOXIDE))) return;
        // The 60-tick effect is renewed each second, so it lasts while the air stays stale and
        // ends about three seconds after.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, Rules.STALE_TICKS, 0, true, false, true));
        // Called only on ticks that are multiples of 20, so this tells once every 30 seconds.
        if (player.f_19797_ % Rules.STALE_TOLD_TICKS < Rules.SECOND) {
            player.m_5661_(
                    Component.m_237110_(KEY + "stale", Component.m_237115_("body.teldavo_void_incursion." + body)),
                    true);
        }
    }

    private static boolean byAir(ServerPlayer player) {
        return ShipAir.byAir(player.m_9236_(), player.m_20185_(), player.m_20188_(), player.m_20189_(), VoidAirSettings.reach());
    }

    /** Counts down the suit's air each second after the first, and tells how much is left. */
    private static void suitBreathes(ServerPlayer player, boolean first) {
        var head = player.m_6844_(EquipmentSlot.HEAD);
        var left = suitSeconds(player);
        // The first second is free: putting the suit on tells its seconds without spending one.
        if (!first) {
            left = Math.max(0, left - 1);
            head.m_41784_().m_128405_(Rules.SUIT_SECONDS, left);
        }
        if (Rules.suitTold(left, first)) {
            player.m_5661_(Component.m_237110_(KEY + "suit", Rules.clock(left)), true);
        }
    }

    /** Warns a player climbing toward the sky top of a body's world without suit or ship air. */
    private static void ahead(ServerPlayer player, double at, double before) {
        var level = player.m_9236_();
        if (!VoidAirSettings.vacuum() || VoidSpaceWorlds.isSpace(level)
                || VoidSpaceWorlds.bodyOf(level) == null) return;
        if (!Rules.ahead(at, before, 600)) return;   // the sky top
        if (suitSeconds(player) > 0
                || ShipAir.holds(level, player.m_20185_(), player.m_20188_(), player.m_20189_(), VoidAirSettings.reach())) return;
        player.m_5661_(Component.m_237115_(KEY + "ahead"), true);
    }

    @SubscribeEvent
    public static void onVoidAirLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        // Creatures need no such removal; their weak keys let them drop out of the map.
        FailSoft.run(FEATURE, "letting go of what a player who left breathed",
                () -> BREATHS.remove(event.getEntity().m_20148_()));
    }
}
